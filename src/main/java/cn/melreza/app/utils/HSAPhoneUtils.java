/*
 * Checks 11-digit mobile numbers against a pattern and masks the middle of phone numbers, keeping
 * a different head and tail for each of three formats.
 */
package cn.melreza.app.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class HSAPhoneUtils {
    /**
     * The lookahead requires exactly 11 digits. The number must then start with 1 followed by one
     * of the listed two-digit groups.
     */
    private static final Pattern MOBILE =
            Pattern.compile("^(?=\\d{11}$)^1(?:3\\d|4[57]|5[^4\\D]|66|7[^249\\D]|8\\d|9[89])\\d{8}$");

    public static boolean isMobile(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }

    /** 11 digits: first 3 and last 4 stay. */
    public static String phoneCoverSensitive(String phone) {
        return cover(phone, 3, 4);
    }

    /** 8 digits: first 2 and last 2 stay. */
    public static String HKphoneCoverSensitive(String phone) {
        return cover(phone, 2, 2);
    }

    /** 10 digits: first 4 and last 2 stay. */
    public static String TWphoneCoverSensitive(String phone) {
        return cover(phone, 4, 2);
    }

    private static String cover(String phone, int head, int tail) {
        // Null text, empty text, or a number no longer than head plus tail, such as 7 characters
        // for the 11-digit form, is returned unmasked.
        if (TextUtils.isEmpty(phone) || phone.length() <= head + tail) {
            return phone;
        }
        // Example: "13812345678" with head 3 and tail 4 gives "138", then four stars, then "5678".
        StringBuilder sb = new StringBuilder(phone.substring(0, head));
        for (int i = head; i < phone.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - tail)).toString();
    }
}
