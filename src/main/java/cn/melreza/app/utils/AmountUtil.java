/*
 * Formats amount strings for display by appending the 元 unit, putting zero in place of an empty
 * value.
 */
package cn.melreza.app.utils;

import android.text.TextUtils;

public class AmountUtil {
    public static String getFormatAmount(double amount) {
        return getFormatAmount(String.valueOf(amount));
    }

    public static String getFormatAmountWithoutY(String amount) {
        if (TextUtils.isEmpty(amount)) return "0.00";
        return amount;
    }

    /**
     * No rounding is done: "12.5" gives "12.5元", "3元" stays unchanged, and null or "" give
     * "0.00元".
     */
    public static String getFormatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            amount = "0.00元";
        } else if (!amount.endsWith("元")) {
            amount = amount + "元";
        }
        return amount;
    }



}
