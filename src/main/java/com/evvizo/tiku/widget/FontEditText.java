/*
 * Gives each EditText inflated from XML the app's default typeface from AppHelper, falling back to
 * the platform font when none is available.
 */
package com.evvizo.tiku.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.evvizo.tiku.AppHelper;

/**
 * 使用应用字体的 EditText
 */
public class FontEditText extends EditText {

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // AppHelper.init 之前字体为 null，此时保持默认字体
        Typeface typeface = AppHelper.getInstance().getDefaultTypeface();
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
