/*
 * Masks account identifiers for display, so that only a few leading and trailing characters stay
 * readable. accountCoverSensitive tests the input against an email pattern and three phone-number
 * patterns. On a match it hands the input to the matching helper in HSAEmailUtils or
 * HSAPhoneUtils; anything else falls through to commonCoverSensitive.
 */
package cn.melreza.app.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class HSACoverSensitiveUtils {


    /**
     * 对不同类型的敏感信息进行遮盖（邮箱，手机号，香港手机号，台湾手机号，普通字符串）
     *
     * @param account
     * @return
     */
    public static String accountCoverSensitive(String account) {
        // A null or empty account returns "" before any pattern is tried. The patterns are
        // compiled again on every call. The mainland pattern needs 11 digits starting with 1, the
        // Hong Kong one 8 digits starting with 5, 6, 8 or 9, and the Taiwan one "09" followed by 8
        // digits.
        if (TextUtils.isEmpty(account))
            return "";
        else if (Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(account).matches())
            // ===========校验邮箱============
            return HSAEmailUtils.emailCoverSensitive(account);
        else if (Pattern.compile("^(?=\\d{11}$)^1(?:3\\d|4[57]|5[^4\\D]|66|7[^249\\D]|8\\d|9[89])\\d{8}$").matcher(account).matches())
            // ===========校验手机号============
            return HSAPhoneUtils.phoneCoverSensitive(account);
        else if (Pattern.compile("^(5|6|8|9)\\d{7}$").matcher(account).matches())
            // ===========校验香港手机号============
            return HSAPhoneUtils.HKphoneCoverSensitive(account);
        else if (Pattern.compile("^([0][9])\\d{8}$").matcher(account).matches())
            // ===========校验台湾手机号============
            return HSAPhoneUtils.TWphoneCoverSensitive(account);
        else
            // ===========普通的字符串只用掐头去尾用中间[***]代替就可以了============
            return commonCoverSensitive(account);
    }


    public static String commonCoverSensitive(String str) {
        // Expects a non-null string. With n = 7 it keeps 7/3+1 = 3 leading and 2 trailing
        // characters, so "abcdefg" becomes "abc***fg". With n = 6, "abcdef" becomes "ab***ef", and
        // "ab" becomes "ab***".
        if (str.length() < 3)
            return str + "***";
        else if (str.length() % 3 == 0)
            return str.substring(0, str.length() / 3) + "***" + str.substring(str.length() - str.length() / 3, str.length());
        else
            return str.substring(0, str.length() / 3 + 1) + "***" + str.substring(str.length() - str.length() / 3, str.length());
    }


}
