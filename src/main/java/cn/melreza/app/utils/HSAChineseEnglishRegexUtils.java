/*
 * Answers yes-or-no questions about text with regular expressions: whether a string is wholly
 * letters, digits or Chinese characters, whether it contains Chinese anywhere, and whether any
 * character repeats. Every method returns false for null.
 */
package cn.melreza.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 中英文正则表达验证
 *
 */
public class HSAChineseEnglishRegexUtils {
    private static Pattern PATTERN_ALPHA = Pattern.compile("^[A-Za-z]+$");// 判断英文
    private static Pattern PATTERN_DIGITAL = Pattern.compile("^\\d+$");//判断数字
    private static Pattern PATTERN_CHINESE = Pattern.compile("^[\u4E00-\u9FA5]+$");// 判断中文
    /**
     * Matches when any character occurs at least twice, anywhere: "abca" is true, "abc" false. The
     * dot does not match line breaks, so they never count.
     */
    private static Pattern PATTERN_REPEAT =Pattern.compile(".*(.).*\\1.*");//判断是否有重复字符


    private static final String TAG = "HSAChineseEnglishRegexUtils";


    /**
     * 判断是否是英文
     */
    public static boolean isAlpha(String str) {
        if (str == null) {
            return false;
        }
        // The whole-string patterns need at least one character, so an empty string is false for
        // isAlpha, isDigital and isChinese.
        return PATTERN_ALPHA.matcher(str).matches();
    }


    /**
     * 判断是否是数字
     */
    public static boolean isDigital(String str) {
        if (str == null) {
            return false;
        }
        return PATTERN_DIGITAL.matcher(str).matches();
    }
    /**
     * 判断是否存在重复字符
     */
    public static boolean hasRepeat(String str) {
        if (str == null) {
            return false;
        }
        return PATTERN_REPEAT.matcher(str).matches();
    }
    /**
     * 判断是否是中文
     */
    public static boolean isChinese(String str) {
        if (str == null) {
            return false;
        }
        return PATTERN_CHINESE.matcher(str).matches();
    }

    /**
     * 字符串是否包含中文
     *
     * @param str 待校验字符串
     * @return 是否包含中文
     * @warn 不能校验是否为中文标点符号
     */
    public static boolean isContainChinese(String str) {
        if (str == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]+");
        Matcher m = pattern.matcher(str);
        // find looks for one Chinese character anywhere, so "abc中" is true.
        if (m.find()) {
            return true;
        }
        return false;
    }

}
