/*
 * A callback with one method, onComplete, which takes no arguments and returns nothing.
 */
package com.evvizo.tiku.callback;

/**
 * 操作完成回调
 */
public interface ActionListener {
    void onComplete();
}
