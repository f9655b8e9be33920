/*
 * String helpers for URLs: appending a query parameter, checking a URL's shape with a regex, and
 * escaping runs of percent signs.
 */
package cn.melreza.app.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HSAUrlUtils {
    public HSAUrlUtils() {
    }

    public static String appendUrlParam(String url, String param) {
        String result = "";
        if (HSAStringUtils.isNotNull(url)) {
            String query = Uri.parse(url).getQuery();
            if (HSAStringUtils.isNotNull(query)) {
                result = url + "&" + param;
            } else {
                result = url + "?" + param;
            }
        }

        return result;
    }

    public static boolean isUrl(String url) {
        boolean matches = false;
        String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        if (url != null && !TextUtils.equals(url, "")) {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(url);
            matches = matcher.matches();
        }

        return matches;
    }

    /**
     * Recursion handles odd runs: "%%%" becomes "%25%%", then "%25%25%". url must be non-null.
     */
    public static String removeDoublePercent(String url) {
        String result = url.replaceAll("%%", "%25%");
        return result.contains("%%") ? removeDoublePercent(result) : result;
    }
}
