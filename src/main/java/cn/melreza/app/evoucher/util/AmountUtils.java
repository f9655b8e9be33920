package cn.melreza.app.evoucher.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts as the pages show them: yuan with two decimals ("12.5" gives "12.50"); an empty or
 * unreadable amount shows as "0.00".
 */
public class AmountUtils {

    public static String format(String amount) {
        try {
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0.00";
        }
    }
}
