/*
 * Turns a server timestamp string in seconds into local-time text using one of two fixed patterns.
 */
package com.evvizo.tiku.until;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务器返回的时间是秒数（unix时间戳）
 */
public class DateFormatter {

    /**
     * 转换成日期和时间，例："2017-03-05 14:08"
     */
    public static String format(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * 转换成日期，例："2017-03-05"
     */
    public static String formatDate(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    private static String format(String seconds, String pattern) {
        // The value is multiplied by 1000 because Date takes milliseconds. The formatter uses the
        // device's default time zone and locale.
        return new SimpleDateFormat(pattern).format(new Date(FormatUtils.parseLongOrDefault(seconds) * 1000));
    }
}
