package cn.melreza.app.utils;

import android.text.TextUtils;

/**
 * Masks personal data for display.
 */
public class MaskUtils {

    /**
     * Keeps the family name: "张三" gives "张*", "欧阳娜娜" gives "欧***".
     */
    public static String maskName(String name) {
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            return name == null ? "" : name;
        }
        return name.charAt(0) + repeat(name.length() - 1);
    }

    /**
     * Keeps the first and last character of a certificate number.
     */
    public static String maskCertNo(String certNo) {
        if (TextUtils.isEmpty(certNo) || certNo.length() < 3) {
            return certNo == null ? "" : certNo;
        }
        return certNo.charAt(0) + repeat(certNo.length() - 2) + certNo.charAt(certNo.length() - 1);
    }

    /**
     * Keeps the first 4 and last 4 characters of an id number.
     */
    public static String maskIdNo(String idNo) {
        if (TextUtils.isEmpty(idNo) || idNo.length() <= 8) {
            return maskCertNo(idNo);
        }
        return idNo.substring(0, 4) + repeat(idNo.length() - 8) + idNo.substring(idNo.length() - 4);
    }

    /**
     * Keeps the first and last third.
     */
    public static String maskMiddle(String text) {
        if (TextUtils.isEmpty(text) || text.length() < 3) {
            return text == null ? "" : text;
        }
        int keep = text.length() / 3;
        return text.substring(0, keep) + repeat(text.length() - 2 * keep) + text.substring(text.length() - keep);
    }

    /**
     * Groups digits by four: "6222021234567890" gives "6222 0212 3456 7890".
     */
    public static String groupDigits(String digits) {
        if (digits == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    private static String repeat(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
