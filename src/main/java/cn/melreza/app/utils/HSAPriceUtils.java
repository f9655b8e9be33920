/*
 * Formats integer prices held in hundredths as decimal strings and parses typed amounts back into
 * hundredths. Most methods divide by 100 and format through the shared two-decimal or one-decimal
 * pattern. The dealNum overloads also parse amounts and shorten counts of ten thousand or more
 * with the 万 suffix.
 */
package cn.melreza.app.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class HSAPriceUtils {

    private  static final String TAG = "HSAPriceUtils";

    /**
     * Both patterns take their symbols from the default locale, so the decimal separator may not
     * be a period.
     */
    private static DecimalFormat format = new DecimalFormat("#0.00");
    private static DecimalFormat format2 = new DecimalFormat("#0.0");

    /**
     *
     * @param price
     * @return  保留两位小数
     */
    public static String formatPrice(int price) {

        return format.format(price * 1.0 / 100);
    }

    /**
     * @param price
     * @return  保留两位小数
     */
    public static String formatPrice(long price) {

        return format.format(price * 1.0 / 100);
    }

    /**
     * @param price
     * @return  保留两位小数  0.0  0.00
     */
    public static String formatPrice(String price) {

        double aDouble = Double.valueOf(price);
        return format.format(aDouble);
    }


    /**
     *
     * @param price
     * @param devide
     * @return   保留两位小数 转换比例
     */
    public static String formatPriceWithCustom(int price, int devide) {
        double result = 0;
        // A divisor of zero or less yields "0.00" instead of dividing.
        if (devide > 0) {
            result = price * 1.0 / devide;
        }

        return format.format(result);
    }

    /**
     * Drops trailing zero decimals: 1200 gives "12", 1230 gives "12.3", 1234 gives "12.34", and
     * zero or negative prices give "0".
     */
    public static String formatPriceWithOmit(int price) {
        double priceDouble = price * 1.0;
        if(price <= 0){
            return String.valueOf(0);
        }

        if (price % 100 == 0) {  // 能整除的时候，不保留小数
            return String.valueOf(price / 100);
        } else if(price % 10 == 0){ // 当尾数为0的时候，保留一位小数
            return format2.format(priceDouble / 100);
        } else {  // 当尾数不为0的时候保留两位小数
            return format.format(priceDouble / 100);
        }
    }



    public static String dealPrice(int price) {

        if (price % 100 == 0) {
            return "" + price / 100 ;
        } else {
            double v = ((float) price) / 100.0;
            return "" + v;
        }
    }

    /**
     * Performs the same conversion as dealPrice(int); text that is not an integer, such as "12.5",
     * is returned unchanged.
     */
    public static String dealPrice(String priceStr) {
        String price = priceStr;
        try {
            int i = Integer.parseInt(priceStr);
            if (i % 100 == 0) {
                price= "" + i / 100;
            } else {
                double v = ((float) i) / 100.0;
                price ="" + v;
            }
        } catch (Exception e) {

        }
        return price;
    }

    public static long dealNum(String numStr){
        if(TextUtils.isEmpty(numStr)){
            return 0;
        }
        try{
            // Locale.US fixes the separator as a period so Double.valueOf can re-read the
            // formatted text; "12.3" stays "12.3" and becomes 1230 hundredths. Empty or
            // unparseable input returns 0.
            DecimalFormat myformat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            String aFormat = myformat.format(Double.valueOf(numStr));
            double aDouble = Double.valueOf(aFormat);
            return Math.round(aDouble * 100);
        }catch (Exception e){
            return 0;
        }
    }




    /**
     *
     * @param
     * @return   输入的金额
     */
    public static String dealNum(long price) {
        DecimalFormat myformat = new DecimalFormat("0.00");
        return myformat.format(price/100.0);
    }

    /**
     *
     * @param num
     * @return  返回的个数
     */
    public static String dealNum(int num){
        String s = "" + (num);
        if(num < 10000){
            return s;
        }else{
            // Takes the thousands digit as one truncated decimal: 12345 gives "1.2万", 19999 gives
            // "1.9万" and 20000 gives "2万".
            int yushu = (num / 1000) % 10;
            if(yushu == 0){
                return "" + (num / 10000) + "万";
            }else{
                return "" + (num / 10000) + "." + yushu + "万";
            }
        }
    }
}
