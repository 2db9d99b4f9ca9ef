/*
 * Converts "[e]name[/e]" tags in text into image spans drawn from drawables named "emoji_" plus
 * the tag name, and converts image spans back into emoji characters. toEmojiSpannable compiles the
 * tag pattern and calls setEmojiSpans, which places one span per call and recurses past it for the
 * rest of the text. spansToText replaces each image span whose source holds a bracketed hex name
 * with the characters built by codePointsToChars, then drops all spans.
 */
package com.evvizo.tiku.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;

import com.evvizo.tiku.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {
    private static final String EMOJI_REGEX = "\\[e\\](.*?)\\[/e\\]";
    private static final String TAG = EmojiUtils.class.getSimpleName();

    /**
     * Each call builds a fresh matcher over the whole string and skips matches starting before
     * start, so call depth grows by one per emoji placed. Example: "a[e]smile[/e]b" gets a span
     * from 1 to 13, then the method recurses with start 13.
     */
    public static void setEmojiSpans(Context context, SpannableString spannableString, Pattern emojiPattern, int start) throws Exception
    {
        Matcher matcher = emojiPattern.matcher(spannableString);
        while(matcher.find())
        {
            String key = matcher.group();
            Log.d("Key", key);
            if(matcher.start() < start)
            {
                continue;
            }
            // A name with no drawable is left as text and the later tags are still looked up.
            Field field;
            try {
                // The name lies between the first "]" and the last "[": "[e]smile[/e]" gives
                // substring(3, 8), which is "smile", read as the field emoji_smile.
                field = R.drawable.class.getDeclaredField("emoji_" + key.substring(key.indexOf("]")+1, key.lastIndexOf("[")));
            } catch (NoSuchFieldException e) {
                continue;
            }
            int resourceId = Integer.parseInt(field.get(null).toString());
            if(resourceId != 0)
            {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
                ImageSpan imageSpan = new ImageSpan(bitmap);
                int matchStart = matcher.start();
                int end = matchStart+key.length();
                spannableString.setSpan(imageSpan, matcher.start(),end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (end < spannableString.length())
                {
                    // 如果整个字符串还未验证完，则继续。。
                    setEmojiSpans(context, spannableString, emojiPattern, end);
                }
                // The recursive call has already handled the rest of the string, so the loop stops
                // here.
                break;
            }
        }
    }

    public static SpannableString toEmojiSpannable(Context context,String string)
    {
        SpannableString spannableString = new SpannableString(string);
        Pattern emojiPattern = Pattern.compile(EMOJI_REGEX, Pattern.CASE_INSENSITIVE);
        try
        {

            // Any exception stops span placement and is only logged; spans already set stay on the
            // returned string.
            setEmojiSpans(context, spannableString, emojiPattern, 0);

        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
        return spannableString;
    }


    public static String spansToText(CharSequence charSequence,Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);
        ImageSpan[] spans = ssb.getSpans(0,charSequence.length(), ImageSpan.class);
        Log.e("spans",spans.length+"");
        for (int i = 0; i < spans.length; i++) {
            ImageSpan span = spans[i];
            //获取ImageSpan的图片资源或文字信息
            String spanContent = span.getSource();
            // Positions are read after earlier replacements, so they match the current text even
            // where a replacement changed its length.
            int start = ssb.getSpanStart(span);
            int end = ssb.getSpanEnd(span);
            if(spanContent != null && spanContent.contains("[")){
                ssb.replace(start, end, codePointsToChars(spanContent));
            }
        }
        ssb.clearSpans();
        return ssb.toString();
    }

    private static String codePointsToChars(String spanContent){
        // Drops the first and last character, e.g. "[1f600]" gives "1f600"; under six characters
        // it is one hex code point, otherwise two joined by "_", e.g. "1f1e8_1f1f3", and any third
        // part is ignored. Bad hex throws NumberFormatException to the caller.
        String emojiName = spanContent.substring(1,spanContent.length()-1);
        String s;
        if(emojiName.length() <6) {
            int codePoint = Integer.parseInt(emojiName, 16);
            char[] chars = Character.toChars(codePoint);
            s = new String(chars);
        }else{
            String[] hexCodes = emojiName.split("_");
            int firstCodePoint = Integer.parseInt(hexCodes[0], 16);
            char[] firstChars = Character.toChars(firstCodePoint);
            int secondCodePoint = Integer.parseInt(hexCodes[1], 16);
            char[] secondChars = Character.toChars(secondCodePoint);
            char[] joinedChars = new char[firstChars.length + secondChars.length];
            for (int i = 0; i < firstChars.length; i++) {
                joinedChars[i] = firstChars[i];
            }
            for (int i = firstChars.length; i < joinedChars.length; i++) {
                joinedChars[i] = secondChars[i - firstChars.length];
            }
            s = new String(joinedChars);
        }
        return s;
    }

}
