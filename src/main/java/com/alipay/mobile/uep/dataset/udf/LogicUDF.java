/*
 * Predicates that dataset expressions call: equality, substring and membership tests, numeric
 * comparisons and a garbled-text check. A null array or list gives false instead of an exception.
 * Each List overload copies the list into an array and reuses the array version, so the two forms
 * always agree.
 */
package com.alipay.mobile.uep.dataset.udf;

import java.util.List;

/**
 * Logic functions of the dataset expressions (EQUAL, CONTAIN, IN, GREATERTHAN, ...).
 */
public class LogicUDF {

    /**
     * Null equals only null; numbers compare by value, so 1 equals 1.0; other values compare by
     * equals, then by their text.
     */
    public static boolean equal(Object left, Object right) {
        if (left == null || right == null) {
            // Two nulls are equal; a null against any value is not.
            return left == right;
        }
        if (left.equals(right)) {
            return true;
        }
        // Reached only when equals failed, for example Integer 1 against Double 1.0. Both become
        // 1.0 and match.
        if (left instanceof Number && right instanceof Number) {
            return ((Number) left).doubleValue() == ((Number) right).doubleValue();
        }
        // The last resort compares text, so the String "5" equals the Integer 5.
        return String.valueOf(left).equals(String.valueOf(right));
    }

    public static boolean contain(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    /**
     * Whether str contains any of the parts.
     */
    public static boolean batchContain(String str, String[] parts) {
        if (str == null || parts == null) {
            return false;
        }
        for (String part : parts) {
            // contain rejects a null part, so a null entry is skipped and the loop goes on.
            if (contain(str, part)) {
                return true;
            }
        }
        return false;
    }

    public static boolean batchContain(String str, List<String> parts) {
        // A null list gives false here; a null str is left to the array version.
        return parts != null && batchContain(str, parts.toArray(new String[0]));
    }

    public static boolean greaterThan(Double left, Double right) {
        // A null on either side gives false, so a missing value never passes a comparison.
        return left != null && right != null && left > right;
    }

    public static boolean lessThan(Double left, Double right) {
        return left != null && right != null && left < right;
    }

    /**
     * Whether str equals one of the values.
     */
    public static boolean in(String str, String[] values) {
        if (values == null) {
            return false;
        }
        for (String value : values) {
            // A null str matches a null entry in values.
            if (str == null ? value == null : str.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean in(String str, List<String> values) {
        return values != null && in(str, values.toArray(new String[0]));
    }

    /**
     * Garbled text: more than 40% of its non-blank, non-punctuation characters are neither
     * letters, digits nor CJK, or it holds the replacement character.
     */
    public static boolean isMessyCode(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        int total = 0;
        int bad = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // One replacement character is enough to flag the text, whatever the rest holds.
            if (c == '\uFFFD') {
                return true;
            }
            // Blanks and punctuation are neither counted nor judged.
            if (Character.isWhitespace(c) || isPunctuation(c)) {
                continue;
            }
            total++;
            if (!Character.isLetterOrDigit(c)) {
                bad++;
            }
        }
        // This is the integer form of bad/total > 0.4. With 10 counted chars, 5 bad gives 50 > 40,
        // so true; 4 bad gives 40 > 40, so false. total > 0 keeps an all-punctuation string such
        // as "..." unflagged.
        return total > 0 && bad * 10 > total * 4;
    }

    public static boolean batchMessyCode(String[] strs) {
        if (strs == null) {
            return false;
        }
        for (String str : strs) {
            if (isMessyCode(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean batchMessyCode(List<String> strs) {
        return strs != null && batchMessyCode(strs.toArray(new String[0]));
    }

    /**
     * Math symbols such as '+' count as punctuation here. Other symbol types, such as currency
     * signs, are counted and judged bad.
     */
    private static boolean isPunctuation(char c) {
        switch (Character.getType(c)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
            case Character.MATH_SYMBOL:
                return true;
            default:
                return false;
        }
    }
}
