/*
 * A callback with one method, onSizeChanged, which receives the new count as an int.
 */
package com.evvizo.tiku.callback;

/**
 * 显示的行数变化回调
 */
public interface IndexListener {
    void onSizeChanged(int number);
}
