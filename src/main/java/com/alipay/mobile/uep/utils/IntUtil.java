package com.alipay.mobile.uep.utils;

/**
 * Short text forms of numbers for tokens.
 */
public class IntUtil {
    private static final char[] DIGITS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz+/".toCharArray();

    /**
     * The number in base 64 (digits, upper, lower, '+', '/'); negative numbers get a leading '-'.
     */
    public static String c10to64(long num) {
        if (num == 0) {
            return "0";
        }
        StringBuilder builder = new StringBuilder();
        boolean negative = num < 0;
        // works on the negative side so that Long.MIN_VALUE needs no special case
        long rest = negative ? num : -num;
        while (rest != 0) {
            builder.append(DIGITS[(int) -(rest % 64)]);
            rest /= 64;
        }
        if (negative) {
            builder.append('-');
        }
        return builder.reverse().toString();
    }

    /**
     * The value of a base-64 text made by c10to64; a character outside the digits throws.
     */
    public static long c64to10(String text) {
        boolean negative = text.startsWith("-");
        long value = 0;
        for (int i = negative ? 1 : 0; i < text.length(); i++) {
            int digit = new String(DIGITS).indexOf(text.charAt(i));
            if (digit < 0) {
                throw new NumberFormatException("not base 64: " + text);
            }
            value = value * 64 + digit;
        }
        return negative ? -value : value;
    }
}
