/*
 * String emptiness checks and a helper that colours part of a text.
 */
package cn.melreza.app.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class HSAStringUtils {

    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    public static boolean isBlank(String str) {
        // Unlike isNull, text made only of whitespace counts as blank here.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Colours length characters of text from start.
     */
    public static SpannableStringBuilder wordToSpan(String text, int start, int length, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The span ends at start + length, and a range past the text makes setSpan throw
        // IndexOutOfBoundsException. The exclusive ends mean text inserted at either edge is not
        // coloured.
        builder.setSpan(new ForegroundColorSpan(color), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
