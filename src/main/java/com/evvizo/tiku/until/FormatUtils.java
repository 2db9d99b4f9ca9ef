/*
 * Static helpers that parse numbers with fallbacks and format sizes, durations and density-scaled
 * pixels.
 */
package com.evvizo.tiku.until;

import android.content.Context;

public class FormatUtils {

    public static final int INVALID_VALUE = -1;

    public static int parseIntOrDefault(String data) {
        // Any parse failure, including null or "12.5", gives -1, which cannot be told apart from a
        // real "-1".
        int result = INVALID_VALUE;
        try {
            result = Integer.parseInt(data);
        } catch (NumberFormatException e) {
        }
        return result;
    }
    /**
     * 转换成long型，出错返回0
     */
    public static long parseLongOrDefault(String data) {
        long result = 0;
        try {
            result = Long.parseLong(data);
        } catch (NumberFormatException e) {
        }
        return result;
    }
    /**
     * 将long转换成M的大小
     */
    public static String formatMegabytes(long size) {
        // Bytes to megabytes with two decimals, e.g. 1572864 gives "1.50"; the default locale
        // picks the decimal separator.
        return String.format("%.2f", (double)size / 1024 / 1024);
    }


    /**
     * 时间换算，格式小于10时前面添0处理（例：”01:09:08“）
     *
     * @return 小于1小时的转换为00:XX:XX 如果超过1小时转为 XX:XX:XX
     */
    public static String formatDuration(final int millis) {
        // Example: 3723000 ms gives 3723 s, hour 1, minute 2, sec 3, so "01:02:03"; hours do not
        // wrap at 24.
        int second = millis / 1000;
        int hour = second / 3600;
        int minute = (second - hour * 3600) / 60;
        int sec = (second - hour * 3600 - minute * 60);

        String hou = "";
        if (hour < 10) {
            hou = "0" + hour + ":";
        } else {
            hou = hour + ":";
        }
        String min = "";
        if (minute < 10) {
            min = hou + "0" + minute + ":";
        } else {
            min = hou + minute + ":";
        }
        String time = "";
        if (sec < 10) {
            time = min + "0" + sec;
        } else {
            time = min + sec;
        }
        return time;
    }


    /**
     * dip转换成px
     */
    public static int dpToPx(Context context, int dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results, e.g. 3 dp at density 1.5 gives 5
        // px.
        return (int) (dp * scale + 0.5f);
    }

}
