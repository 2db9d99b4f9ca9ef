package com.evvizo.tiku.until;

import android.util.Log;

public class UnicodeUtils {
    /**
     * Unicode前缀
     */
    private static String unicodePrefix = "\\u";


    /**
     * 将中文转unicode
     */
    public static String encode(String word) {
        char[] letters = word.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < letters.length; i++) {
            sb.append(encodeChar(letters[i]));
        }
        return sb.toString();
    }

    /**
     * 将字符转Unicode编码
     */
    private static String encodeChar(char ch) {
        if (ch > 255) {
            StringBuilder sb = new StringBuilder();
            sb.append(unicodePrefix);
            // The high and low bytes are each padded to two hex digits, so the escape is always
            // six chars long, as decode expects.
            int code = (ch >> 8);
            String hex = Integer.toHexString(code);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
            code = (ch & 0xFF);
            hex = Integer.toHexString(code);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
            return sb.toString();
        } else {
            return Character.toString(ch);
        }
    }


    /**
     * unicode转中文
     */
    public static String decode(String word) {
        StringBuilder sb = new StringBuilder();
        int idx = 0;
        int lastEnd = 0;
        // Each match is assumed to be followed by four hex digits; a prefix with fewer than six
        // chars left is kept as text.
        idx = word.indexOf(unicodePrefix);
        while (idx != -1 && idx + 6 <= word.length()) {
            sb.append(word.substring(lastEnd, idx));
            Log.e("sb", sb + "");
            String code = word.substring(idx, idx + 6);

            sb.append(decodeChar(code));
            Log.e("sb", sb + "");
            // lastEnd marks the end of the last escape, so the next plain-text run is copied from
            // there.
            idx = word.indexOf(unicodePrefix, lastEnd = idx + 6);
        }
        // 余下的
        sb.append(word.substring(lastEnd));
        return sb.toString();
    }
    /**************************************以下为私有内部方法*************************************/

    /**
     * 将Unicode编码理转化为字符
     */
    private static String decodeChar(String ascii) {
        if (ascii.length() != 6) {
            throw new IllegalArgumentException(
                    "Ascii string of a native character must be 6 character.");
        }
        if (!unicodePrefix.equals(ascii.substring(0, 2))) {
            throw new IllegalArgumentException(
                    "Ascii string of a native character must start with \"\\u\".");
        }
        Log.e("str", ascii);
        String lowHex;
        // The first two hex digits form the high byte; the last two are added on top. If the high
        // byte is not hex, the chars are no escape and are kept as text.
        int code;
        try {
            code = (Integer.parseInt(ascii.substring(2, 4), 16) << 8);
        } catch (NumberFormatException e) {
            return ascii;
        }
        // If the full low byte fails to parse, one hex digit fewer is tried and the leftover chars
        // are appended as text; if no digit can be read, the chars are kept as text.
        for (int i = 0; i < 2; i++) {
            lowHex = ascii.substring(4, 6 - i);
            Log.e("tmp2", lowHex);
            char ch ;
            try{
                ch = (char)(code + Integer.parseInt(lowHex, 16));
                String decoded ;
                if(i > 0){
                    decoded = ch+ascii.substring(ascii.length()-i,ascii.length());
                    Log.e("sss", ascii.substring(ascii.length()-i,ascii.length()));
                    Log.e("s", decoded);
                }else{
                    decoded =ch+"";
                    Log.e("s", decoded);
                }
                return decoded;
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        return ascii;

    }
}
