/*
 * Gives each TextView inflated from XML the app's secondary typeface from AppHelper rather than
 * the default one, keeping the platform font otherwise.
 */
package com.evvizo.tiku.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evvizo.tiku.AppHelper;

/**
 * 使用应用第二字体的 TextView，用于标题和昵称
 */
public class FontHTTextView extends TextView {

    public FontHTTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // AppHelper.init 之前字体为 null，此时保持默认字体
        Typeface typeface = AppHelper.getInstance().getSecondaryTypeface();
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
