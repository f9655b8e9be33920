/*
 * Masks email addresses for display and checks their shape. Each masking method splits the address
 * at an '@' into a name part and a domain part, keeps the first few name characters and puts "***"
 * before the domain. isEmail matches the whole string against a regex compiled once.
 */
package cn.melreza.app.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class HSAEmailUtils {

    private static final String TAG = "HSAEmailUtils";

    private static Pattern PATTERN_EMAIL = Pattern.compile("^([a-zA-Z0-9._-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]+)+)$");

    /**
     * 邮箱敏感字符处理
     *
     * @param email 原始邮箱
     * @return
     */
    public static String formatSensitiveEmail(String email) {
        // Splits at the last '@' and keeps two name characters: name "abcd" becomes "ab***" plus
        // the domain. Null or blank input is returned unchanged. With no '@', the whole string is
        // treated as the name.
        if (email == null || TextUtils.equals("", email.trim())) return email;
        int indexOfDivide = email.lastIndexOf("@");
        if (indexOfDivide < 0)
            indexOfDivide = email.length();
        if (indexOfDivide < 2)
            return email.substring(0, indexOfDivide) + "***" + email.substring(indexOfDivide, email.length());
        else
            return email.substring(0, 2) + "***" + email.substring(indexOfDivide, email.length());

    }

    /**
     * Splits at the first '@' and expects a non-null email. Name "abcd" becomes "abc***"; names
     * shorter than three characters are kept whole.
     */
    public static String emailCoverSensitive(String email) {
        // 保留@前最多三个字符，其后用***代替
        int indexOfDivide = email.indexOf("@");
        if (indexOfDivide < 0)
            indexOfDivide = email.length();
        String name = email.substring(0, indexOfDivide);
        String domain = email.substring(indexOfDivide, email.length());
        if (name.length() < 3)
            return name + "***" + domain;
        else
            return name.substring(0, 3) + "***" + domain;
    }

    /**
     * The pattern needs at least one dotted segment after '@'; null returns false.
     */
    public static boolean isEmail(String emailStr) {
        if (emailStr == null) {
            return false;
        }
        return PATTERN_EMAIL.matcher(emailStr).matches();
    }

}
