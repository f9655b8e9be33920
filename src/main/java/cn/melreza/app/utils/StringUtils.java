/*
 * Wraps HSAStringUtils.isNull as isEmpty; isNotEmpty is its negation.
 */
package cn.melreza.app.utils;

/**
 * Empty checks on text.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return HSAStringUtils.isNull(text);
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
