package com.alipay.mobile.uep.dataset.udf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONPath;

import java.net.URI;
import java.net.URLDecoder;
import java.util.List;

/**
 * String functions of the dataset expressions (PARSE_URL, SPLIT_INDEX, APPEND, JSON_VALUE,
 * KEYVALUE, SUBSTRING, HASHCODE, REPLACE, BATCH_FIND, BATCH_FIND_SRC).
 */
public class StringUDF {

    /**
     * A part of a URL: HOST, PATH, QUERY, REF, PROTOCOL, AUTHORITY, FILE or USERINFO. QUERY with
     * a key gives that query parameter, decoded. Null when the URL does not parse or lacks the
     * part.
     */
    public static String parseURL(String url, String part, String key) {
        if (url == null || part == null) {
            return null;
        }
        URI uri;
        try {
            uri = new URI(url.trim());
        } catch (Throwable e) {
            return null;
        }
        switch (part.toUpperCase()) {
            case "HOST":
                return uri.getHost();
            case "PATH":
                return uri.getRawPath();
            case "REF":
                return uri.getRawFragment();
            case "PROTOCOL":
                return uri.getScheme();
            case "AUTHORITY":
                return uri.getRawAuthority();
            case "USERINFO":
                return uri.getRawUserInfo();
            case "FILE":
                return uri.getRawQuery() == null ? uri.getRawPath() : uri.getRawPath() + "?" + uri.getRawQuery();
            case "QUERY":
                if (key == null || key.length() == 0) {
                    return uri.getRawQuery();
                }
                return keyValue(uri.getRawQuery(), "&", "=", key);
            default:
                return null;
        }
    }

    /**
     * The index-th piece of str split at every sep (taken literally); null when out of range.
     */
    public static String splitIndex(String str, String sep, Integer index) {
        if (str == null || sep == null || sep.length() == 0 || index == null || index < 0) {
            return null;
        }
        int start = 0;
        for (int i = 0; i < index; i++) {
            int found = str.indexOf(sep, start);
            if (found < 0) {
                return null;
            }
            start = found + sep.length();
        }
        int end = str.indexOf(sep, start);
        return end < 0 ? str.substring(start) : str.substring(start, end);
    }

    public static String append(String[] strs) {
        StringBuilder builder = new StringBuilder();
        if (strs != null) {
            for (String str : strs) {
                builder.append(str);
            }
        }
        return builder.toString();
    }

    /**
     * The value at a JSON path ("$.a.b", or "a.b" for short); objects and arrays come back as
     * JSON text. Null when the text is not JSON or the path is absent.
     */
    public static String jsonValue(String json, String path) {
        if (json == null || path == null) {
            return null;
        }
        try {
            Object value = JSONPath.eval(JSON.parse(json), path.startsWith("$") ? path : "$." + path);
            if (value == null) {
                return null;
            }
            return value instanceof String ? (String) value : JSON.toJSONString(value);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Splits str into pairs at split1, each pair into key and value at split2, and gives the
     * value of key, URL-decoded. Null when absent.
     */
    public static String keyValue(String str, String split1, String split2, String key) {
        if (str == null || split1 == null || split2 == null || key == null) {
            return null;
        }
        String[] pairs = str.split(java.util.regex.Pattern.quote(split1));
        for (String pair : pairs) {
            int at = pair.indexOf(split2);
            String name = at < 0 ? pair : pair.substring(0, at);
            if (key.equals(name)) {
                String value = at < 0 ? "" : pair.substring(at + split2.length());
                try {
                    return URLDecoder.decode(value, "UTF-8");
                } catch (Throwable e) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Characters from begin (inclusive) to end (exclusive), both clamped to the string.
     */
    public static String subString(String str, Integer begin, Integer end) {
        if (str == null || begin == null || end == null) {
            return null;
        }
        int from = Math.max(0, Math.min(begin, str.length()));
        int to = Math.max(from, Math.min(end, str.length()));
        return str.substring(from, to);
    }

    public static Integer hashCode(String str) {
        return str == null ? 0 : str.hashCode();
    }

    /**
     * Replaces every occurrence of each target in str by replacement; null targets are skipped.
     */
    public static String replace(String str, String replacement, String[] targets) {
        if (str == null || targets == null) {
            return str;
        }
        String result = str;
        for (String target : targets) {
            if (target != null && target.length() > 0) {
                result = result.replace(target, replacement == null ? "" : replacement);
            }
        }
        return result;
    }

    /**
     * The first candidate found inside str, or null.
     */
    public static String batchFind(String str, String[] candidates) {
        if (str == null || candidates == null) {
            return null;
        }
        for (String candidate : candidates) {
            if (candidate != null && str.contains(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    public static String batchFind(String str, List<String> candidates) {
        return candidates == null ? null : batchFind(str, candidates.toArray(new String[0]));
    }

    /**
     * The source itself when it contains one of the candidates, or null.
     */
    public static String batchFindSRC(String src, String[] candidates) {
        return batchFind(src, candidates) != null ? src : null;
    }

    /**
     * The first source that contains one of the candidates, or null.
     */
    public static String batchFindSRC(String[] srcs, String[] candidates) {
        if (srcs == null) {
            return null;
        }
        for (String src : srcs) {
            if (batchFindSRC(src, candidates) != null) {
                return src;
            }
        }
        return null;
    }
}
