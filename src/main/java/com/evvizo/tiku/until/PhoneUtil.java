/*
 * Validates a nickname by matching the whole string against one regular expression.
 */
package com.evvizo.tiku.until;

public class PhoneUtil {

    /**
     * 昵称只能是1到16个汉字、字母、数字或下划线
     */
    public static boolean isValidNickname(String name) {
        return name.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,16}$");
    }
}
