package cn.melreza.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks of what users type in.
 */
public class ValidatorUtils {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /**
     * A resident ID-card number: 18 characters, a real birth date at 7-14 and the check character
     * over the first 17 (lower-case x accepted).
     */
    public static boolean isIdCardNo(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            format.parse(cardNo.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (cardNo.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(cardNo.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }
}
