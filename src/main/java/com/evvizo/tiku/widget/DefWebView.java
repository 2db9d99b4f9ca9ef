/*
 * Forwards WebView scroll changes to one optional listener after the base class has handled them.
 */
package com.evvizo.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 滚动时通知监听者的 WebView
 */
public class DefWebView extends WebView {
    private OnCustomScrollChangeListener onCustomScrollChangeListener;

    public DefWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomScrollChangeListener(OnCustomScrollChangeListener listener) {
        // Only one listener is kept; a second call replaces the first, and null stops
        // notifications.
        this.onCustomScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onCustomScrollChangeListener != null) {
            // The arguments are the new and previous horizontal and vertical scroll offsets in
            // pixels, passed through unchanged.
            onCustomScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnCustomScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
