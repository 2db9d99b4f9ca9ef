/*
 * Shows a short-duration Toast with the given text; it must be called on a thread with a Looper.
 */
package com.evvizo.tiku.until;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 显示短时间的提示
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
