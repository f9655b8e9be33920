/*
 * Static helpers that mask or reformat personal data for display. ID numbers, bank cards, phone
 * numbers, Wi-Fi names and person names all go through the three-argument sensitiveMsg, which
 * keeps a prefix and a suffix and puts one asterisk in place of each hidden char. On API 24 and
 * up, sensitiveName first tries a path that counts code points, so a surrogate pair at either end
 * is not split. It falls back to sensitiveMsg(name, 1, 1) when that path is unavailable or throws.
 * A separate group of methods scans text code point by code point against fixed CJK extension
 * ranges to find rare characters.
 */
package cn.melreza.app.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * @Description: 敏感信息处理相关的辅助类
 */
public class SensitiveDeal {

    private static final Pattern RARE_CHAR_PATTERN = Pattern.compile("");

    /**
     * 判断是否包含生僻字
     * @param text
     * @return
     */
    public static boolean containsRareCharacter(String text) {
        // Null and empty input return false before any matcher is built.
        if(text==null||text.isEmpty()) {
            return false;
        }
        return RARE_CHAR_PATTERN.matcher(text).find();
    }

    /**
     * 提取获取生僻字
     * @param text
     * @return
     */
    public static String extractRareCharacters(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        StringBuilder rareChars = new StringBuilder();
        // The loop steps by code point, not by char, so a supplementary character stored as a
        // surrogate pair is tested and copied whole. The index moves forward by 1 or 2 chars to
        // match.
        for (int i = 0; i < text.length();) {
            int codePoint = text.codePointAt(i);
            if (isRareCharacter(codePoint)) {
                rareChars.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return rareChars.toString();
    }

    /**
     * 判断是否生僻字
     *
     * @param codePoint 待判断字符的Unicode码点
     * @return 若为生僻字返回true，否则返回false
     */
    public static boolean isRareCharacter(int codePoint) {
        // All four ranges are inclusive. For example, 0x3400 and 0x20000 count as rare, while the
        // common ideograph block starting at 0x4E00 falls outside every range.
        return (codePoint >= 0x3400 && codePoint <= 0x4DBF) || // CJK Unified Ideographs Extension A
                (codePoint >= 0x20000 && codePoint <= 0x2EBEF) || // CJK Unified Ideographs Extension B-F
                (codePoint >= 0x2F800 && codePoint <= 0x2FA1F) || // CJK Compatibility Ideographs Supplement
                (codePoint >= 0x30000 && codePoint <= 0x3134F);   // CJK Unified Ideographs Extension G
    }

    /**
     * 判断单个char是否生僻字
     *
     * @param ch 待判断字符
     * @return 若为生僻字返回true，否则返回false
     */
    private static boolean isRareCharacter(char ch) {
        return (ch >= '\u3400' && ch <= '\u4DBF') ||
                (ch >= 0x20000 && ch <= 0x2EBEF) ||
                (ch >= 0x2F800 && ch <= 0x2FA1F);
    }

    /**
     * 银行卡号 每隔4位空格
     *
     * @param bankCardCodeStr
     * @return
     */
    public static String formatToBankCard(String bankCardCodeStr) {
        if(bankCardCodeStr==null){
            return "";
        }

        // Every complete run of four chars gets a trailing space, and a shorter tail does not:
        // "1234567890" becomes "1234 5678 90", and "12345678" becomes "1234 5678 " with a space at
        // the end.
        String regstr = "(.{4})";
        return bankCardCodeStr.replaceAll(regstr, "$1" + " ");
    }

    /**
     * 银行卡号 用“*”代替卡号前面的数字，显示最后四位数字
     *
     * @param bankCardCodeStr
     * @return
     */
    public static String formatToBankCard2(String bankCardCodeStr) {
        // With fewer than four chars there is no last group to show, so the result is an empty
        // string rather than a partial mask.
        if(bankCardCodeStr==null||bankCardCodeStr.length()<4){
            return "";
        }

        // The card length does not change the output: "6222020012345678" gives three fixed masked
        // groups followed by "5678".
        return "****" + "    " + "****" + "    " + "****" + "    " + bankCardCodeStr.substring(bankCardCodeStr.length() - 4, bankCardCodeStr.length());
    }

    /**
     * 根据长度 生成重复字符
     *
     * @param ch   要重复的字符
     * @param size 重复长度
     * @return
     */
    public static String generateRepeatedChar(char ch, int size) {
        // A new char array is filled with '\0', so replacing '\0' gives size copies of ch. A size
        // of 0 gives "", and a negative size throws NegativeArraySizeException.
        char[] s = new char[size];
        String ss = new String(s);
        return ss.replace('\0', ch);
    }

    /**
     * 获取字符串最后num位
     *
     * @param str
     * @param num
     * @return
     */
    public static String getLastNum(String str, int num) {
        if(str==null){
            return "";
        }

        // For example, getLastNum("abcdef", 3) returns "def", while getLastNum("ab", 3) returns
        // "ab" unchanged.
        if (str.length() < num) {
            return str;
        }
        return str.substring(str.length() - num, str.length());
    }

    /**
     * 身份证号 敏感信息处理
     *
     * @param idCardNumber
     * @return
     */
    public static String sensitiveIdNo(String idCardNumber) {
        if(idCardNumber==null){
            return "";
        }

        // The first 3 and last 4 chars are kept: the 18-char "123456789012345678" becomes
        // "123***********5678".
        return sensitiveMsg(idCardNumber, 3, 4);
    }

    /**
     * 银行卡号 敏感信息处理
     *
     * @param bankCardCode
     * @return
     */
    public static String sensitiveBankCode(String bankCardCode) {
        if(bankCardCode==null){
            return "";
        }

        return sensitiveMsg(bankCardCode, 3, 4);
    }

    /**
     * 姓名 敏感信息处理
     *
     * @param name
     * @return
     */
    public static String sensitiveName(String name) {

        // codePoints() needs API 24, so older devices go straight to sensitiveMsg(name, 1, 1),
        // which counts chars rather than code points. A null name throws inside the try and ends
        // at the same fallback.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                // This length counts code points, so an emoji stored as a surrogate pair counts
                // once.
                int length = name.codePoints().toArray().length;
                //一个字符的就不处理
                if (length <= 1) return name;
                StringBuilder name2 = new StringBuilder();
                try {
                    if (length <= 2) {
                        //2个字符的只显示第一个字符
                        String startStr = name.substring(0, 1);
                        // If the one-char slice changes in the getBytes/new String round trip, it
                        // is taken as half of a surrogate pair. The slice is widened to two chars,
                        // and that is kept only if the two chars form one code point (count equal
                        // to csp); otherwise the single char is restored.
                        if (!TextUtils.equals(startStr, new String(startStr.getBytes(""), ""))) {
                            int csp = startStr.codePoints().toArray().length;
                            startStr = name.substring(0, 2);
                            int lastcsp2 = startStr.codePoints().toArray().length;
                            if (lastcsp2 != csp) startStr = name.substring(0, 1);
                        }
                        name2.append(startStr).append("*");
                    } else {
                        //多个字符的显示匿名中间的字符,如果里面有 emoji 和组合emoj变成多个字，需要特殊处理
                        String startStr = name.substring(0, 1);
                        String endStr = name.substring(name.length() - 1, name.length());
                        // This is the same check for the last char: endStr grows to the last two
                        // chars only if they form one code point.
                        if (!TextUtils.equals(endStr, new String(endStr.getBytes(""), ""))) {
                            int csp = endStr.codePoints().toArray().length;
                            endStr = name.substring(name.length() - 2, name.length());
                            int lastcsp2 = endStr.codePoints().toArray().length;
                            if (lastcsp2 != csp) endStr = name.substring(name.length() - 1);
                        }
                        //判断第一个字符是不是被拆了
                        if (!TextUtils.equals(startStr, new String(startStr.getBytes(""), ""))) {
                            int csp = startStr.codePoints().toArray().length;
                            startStr = name.substring(0, 2);
                            int lastcsp2 = startStr.codePoints().toArray().length;
                            if (lastcsp2 != csp) startStr = name.substring(0, 1);
                        }
                        // The number of stars is the code-point count minus the two kept ends:
                        // "李小明" becomes "李*明", and a name of four code points gets two stars.
                        name2.append(startStr).append(generateRepeatedChar('*', length - 2)).append(endStr);
                    }
                } catch (UnsupportedEncodingException e) {
                    // The round trip runs before anything is appended, so after this exception the
                    // method returns the builder as it stands, which is empty.
                    e.printStackTrace();
                }
                return name2.toString();
            } catch (Throwable e) {
                // Any other failure is logged here and then falls through to the char-based
                // masking below.
                HSALogUtils.e("nameAround", "", e);
            }
        }
        return sensitiveMsg(name, 1, 1);
    }

    /**
     * 电话号敏感信息处理
     *
     * @param phone
     * @return
     */
    public static String sensitivePhone(String phone) {
        if(phone==null){
            return "";
        }
        // Only the segment after the first dot is masked: "86.13812345678" becomes "138****5678".
        phone = phone.contains(".") ? phone.split("\\.")[1] : phone;
        return sensitiveMsg(phone, 3, 4);
    }


    public static String sensitiveSsid(String ssid) {

        if (ssid != null) {
            ssid = ssid.contains(".") ? ssid.split("\\.")[1] : ssid;
            // Keeps 2 leading and 3 trailing chars: "MyHomeWifi" becomes "My*****ifi".
            return sensitiveMsg(ssid, 2, 3);

        }
        return "";
    }

    /**
     * 用“*”代替敏感信息，前后各保留相同位数
     *
     * @param str
     * @param num 前后各保留位数
     * @return
     */
    private static String sensitiveMsg(String str, int num) {
        if (HSAStringUtils.isBlank(str)) {
            return str;
        }
        // A string no longer than twice num comes back unmasked. With num 2, "abcd" stays as it is
        // and "abcdef" becomes "ab**ef".
        if (str.length() <= num * 2) {
            return str;
        }
        String startStr = str.substring(0, num);
        String endStr = str.substring(str.length() - num, str.length());
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < str.length() - num * 2; i++) {
            stars.append("*");
        }
        return startStr + stars + endStr;
    }

    /**
     * 用“*”代替敏感信息的前后保留位数，
     *
     * @param str
     * @param frontNum 前面保留位数
     * @param endNum   后面保留位数
     * @return
     */
    private static String sensitiveMsg(String str, int frontNum, int endNum) {
        if (HSAStringUtils.isBlank(str)) {
            return str;
        }
        // A string too short to hide anything comes back unchanged. With 3 and 4, "1234567" stays
        // as it is and "12345678" becomes "123*5678".
        if (str.length() <= frontNum + endNum) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        String startStr = str.substring(0, frontNum);
        // Both kept slices are written to the info log before the stars are added.
        HSALogUtils.i("sensitiveName", "startStr:" + startStr);
        String endStr = str.substring(str.length() - endNum, str.length());
        HSALogUtils.i("sensitiveName", "endStr:" + endStr);
        sb.append(startStr);
        for (int i = 0; i < str.length() - (frontNum + endNum); i++) {
            sb.append("*");
        }

        return sb.append(endStr).toString();
    }
}
