package cn.melreza.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Re-writes a date text from one pattern into another. An empty source pattern means the text is
 * in one of the server's usual forms (yyyyMMddHHmmss, yyyy-MM-dd HH:mm:ss, the date and the time
 * joined without a space). Text that does not parse is returned as it is.
 */
public class DateUtils {
    private static final String[] SERVER_PATTERNS = {"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-ddHH:mm:ss", "yyyy-MM-dd"};

    public static String format(String date, String fromPattern, String toPattern) {
        if (date == null) {
            return "";
        }
        String[] patterns = fromPattern == null || fromPattern.isEmpty() ? SERVER_PATTERNS : new String[]{fromPattern};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.CHINA);
                in.setLenient(false);
                return new SimpleDateFormat(toPattern, Locale.CHINA).format(in.parse(date));
            } catch (ParseException e) {
                // try the next form
            }
        }
        return date;
    }
}
