/*
 * Validates user-entered credentials with precompiled regular expressions. The three patterns
 * match 8 to 16 characters that are alphanumeric, digit-only or letter-only, and the methods built
 * on them return false for null. The passport check uses a length floor and a Chinese-character
 * test instead.
 */
package cn.melreza.app.utils;

import java.util.regex.Pattern;

public class HSAPasswordUtils {

    private static Pattern PATTERN_PASSWORD = Pattern.compile("^([a-zA-Z0-9]){" + 8 + "," + 16 + "}$");  // 密码
    private static Pattern PATTERN_NUMBER = Pattern.compile("^([0-9]){" + 8 + "," + 16 + "}$");
    private static Pattern PATTERN_LETTER = Pattern.compile("^([a-zA-Z]){" + 8 + "," + 16 + "}$");

    /**
     * @param candidate
     * @return 判断是不是全是英文字母
     */
    public static boolean isAllLETTER(String candidate) {
        if (candidate == null) {
            return false;
        } else {
            return PATTERN_LETTER.matcher(candidate).matches();
        }
    }

    /**
     * Accepts digits only, with a length of 8 to 16: "12345678" passes, while "1234567" and
     * "1234567a" fail.
     */
    public static boolean isAllNumber(String candidate) {
        if (candidate == null) {
            return false;
        } else {
            return PATTERN_NUMBER.matcher(candidate).matches();
        }
    }

    /**
     * Accepts any string of five or more characters unless HSAChineseEnglishRegexUtils reports
     * Chinese in it; punctuation and spaces are not rejected.
     */
    public static boolean isPassport(String candidate) {
        if (candidate == null) {
            return false;
        } else if (candidate.length() < 5) {
            return false;
        } else {
            if (HSAChineseEnglishRegexUtils.isContainChinese(candidate)) {
                // 包含中文
                return false;
            } else {
                return true;
            }
        }
    }

    public static boolean isPassword(String candidate) {
        if (HSAStringUtils.isNull(candidate) ||
                candidate.contains(" ") ||
                candidate.length() < 8 ||
                candidate.length() > 16) {
            return false;
        } else {
            return PATTERN_PASSWORD.matcher(candidate).matches();
        }
    }
}
