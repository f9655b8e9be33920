/*
 * An input filter that rejects any inserted text that contains whitespace.
 */
package cn.melreza.app.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class NoSpaceInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        //屏蔽空格
        if (source == null) {
            return "";
        }
        // Returning "" drops the whole inserted range, so pasting "ab c" inserts nothing;
        // returning null keeps the input unchanged.
        for(int i = start; i < end; i++){
            if (Character.isWhitespace(source.charAt(i))) {
                return "";
            }
        }
        return null;
    }
}
