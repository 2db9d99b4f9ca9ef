/*
 * A callback with one method, onFinished, which takes no arguments and returns nothing.
 */
package com.evvizo.tiku.callback;

/**
 * 加载结束回调
 */
public interface FinishListener {
    void onFinished();
}
