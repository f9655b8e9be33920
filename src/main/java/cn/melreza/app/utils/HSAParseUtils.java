/*
 * Converts strings to int, long, float or double without throwing. Input that
 * HSAStringUtils.isNull accepts returns a default value, and so does text the JDK parser rejects,
 * which also prints its stack trace. The one-argument overloads delegate to the two-argument ones
 * with a default of 0.
 */
package cn.melreza.app.utils;

public class HSAParseUtils {
    public static final String TAG                       = "cn.melreza.app.utils.HSAParseUtils";

    /**
     * 解析字符串为long类型
     *
     * @param numberStr
     * @return
     */
    public static long parseStringToLong(String numberStr) {
        return parseStringToLong(numberStr, 0);
    }

    /**
     * 解析字符串为float类型
     *
     * @param numberStr
     * @return
     */
    public static float parseStringToFloat(String numberStr) {
        return parseStringToFloat(numberStr, 0);
    }

    /**
     * 解析字符串为double类型
     *
     * @param numberStr
     * @return
     */
    public static double parseStringToDouble(String numberStr) {
        return parseStringToDouble(numberStr, 0);
    }

    /**
     * 解析字符串为int类型
     *
     * @param numberStr
     * @return
     */
    public static int parseStringToInt(String numberStr) {
        return parseStringToInt(numberStr, 0);
    }

    /**
     * Double.parseDouble accepts surrounding whitespace and forms such as "1e3" (giving 1000.0),
     * so more text parses here than in the int and long variants.
     */
    public static double parseStringToDouble(String numberStr, double defaultValue) {
        if (HSAStringUtils.isNull(numberStr)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(numberStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static float parseStringToFloat(String numberStr, float defaultValue) {
        if (HSAStringUtils.isNull(numberStr)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(numberStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static int parseStringToInt(String numberStr, int defaultValue) {
        if (HSAStringUtils.isNull(numberStr)) {
            return defaultValue;
        }
        try {
            // Integer.parseInt rejects decimals and out-of-range text, so "3.5" and "2147483648"
            // both return defaultValue rather than a truncated or wrapped number.
            return Integer.parseInt(numberStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static long parseStringToLong(String numberStr, long defaultValue) {
        if (HSAStringUtils.isNull(numberStr)) {
            return defaultValue;
        }
        try {
            // Follows the same rule as the int version but with a 64-bit range; "12 " with a
            // trailing space fails and returns defaultValue.
            return Long.parseLong(numberStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
