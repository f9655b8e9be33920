// Stand-in for the mPaaS Nebula H5 container: helpers over JSON, bundles and URLs, and its service lookup.
package com.alipay.mobile.nebula.util;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class H5Utils {
    private static final int MAX_LOG_LENGTH = 2000;

    public static <T> T findServiceByInterface(String name) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
    }

    public static String getString(JSONObject json, String key) {
        if (json == null) {
            return "";
        }
        String value = json.getString(key);
        return value == null ? "" : value;
    }

    public static String getString(Bundle bundle, String key) {
        if (bundle == null) {
            return "";
        }
        String value = bundle.getString(key);
        return value == null ? "" : value;
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        if (json == null || !json.containsKey(key)) {
            return defaultValue;
        }
        Boolean value = json.getBoolean(key);
        return value == null ? defaultValue : value;
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        JSONObject value = json.getJSONObject(key);
        return value == null ? defaultValue : value;
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        JSONArray value = json.getJSONArray(key);
        return value == null ? defaultValue : value;
    }

    /** The URL without its query and fragment. */
    public static String getCleanUrl(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int hash = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (hash >= 0 && hash < end) {
            end = hash;
        }
        return url.substring(0, end);
    }

    public static String getMaxLogStr(String value) {
        if (value == null || value.length() <= MAX_LOG_LENGTH) {
            return value;
        }
        return value.substring(0, MAX_LOG_LENGTH);
    }

    /** No UC web view core on this host. */
    public static String getUcVersion() {
        return "";
    }
}
