package com.alipay.mobile.monitor.track.spm;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.monitor.track.tracker.PageInfo;
import com.alipay.mobile.uep.utils.IntUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers of the spm tracker: spm shapes (a.b.c.d, list items as d_index), page keys, tokens and
 * sequences, chinfo/param JSON merging, stay times and the tracker's own error reports.
 */
public class SpmUtils {
    private static final String TAG = "SpmUtils";
    /** Stay times above this (one day) are taken as a missed end and reported as 0. */
    private static final long MAX_STAY_TIME = 24L * 60 * 60 * 1000;
    private static final AtomicInteger PAGE_SEQ = new AtomicInteger();
    private static volatile Set<String> insertParamsKeys = new HashSet<>();

    /** The number in base 64, as UEP writes its tokens. */
    public static String c10to64(long number) {
        return IntUtil.c10to64(number);
    }

    /** The given sequence, or a new one made of the start time and a process-wide counter. */
    public static String genPageSeq(String timeStr, String pageSeq) {
        if (!TextUtils.isEmpty(pageSeq)) {
            return pageSeq;
        }
        return timeStr + "_" + c10to64(PAGE_SEQ.incrementAndGet());
    }

    /** The UEP token of a page: its key's hash in base 64. */
    public static String genUEPToken(String pageKey) {
        return pageKey == null ? null : c10to64(pageKey.hashCode() & 0xffffffffL);
    }

    /** A page object's key: a String key is itself; any other object its class and identity. */
    public static String getViewKey(Object view) {
        if (view == null) {
            return null;
        }
        if (view instanceof String) {
            return (String) view;
        }
        return view.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(view));
    }

    /** A page object's name: a String is itself, any other object its class name. */
    public static String getViewName(Object view) {
        if (view == null) {
            return null;
        }
        return view instanceof String ? (String) view : view.getClass().getName();
    }

    public static String getString(String value) {
        return value == null ? "" : value;
    }

    /** True unless the spm has the four parts a.b.c.d, each non-empty. */
    public static boolean invalidSpm(String spm) {
        if (TextUtils.isEmpty(spm)) {
            return true;
        }
        String[] parts = spm.split("\\.", -1);
        if (parts.length != 4) {
            return true;
        }
        for (String part : parts) {
            if (part.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** The d part of an spm without a list position: "d12_3" gives "d12". */
    public static String getStandardSpmD(String spmD) {
        if (spmD == null) {
            return null;
        }
        int idx = spmD.indexOf('_');
        return idx < 0 ? spmD : spmD.substring(0, idx);
    }

    /**
     * The spm with list positions replaced by N, the form config rules for list items use:
     * "a.b.c_2.d5_3" gives "a.b.c_N.d5_N". An spm without positions comes back unchanged.
     */
    public static String getMatchedSpm(String spm) {
        if (spm == null) {
            return null;
        }
        String[] parts = spm.split("\\.", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (i >= 2) {
                int idx = part.indexOf('_');
                if (idx >= 0 && idx < part.length() - 1 && TextUtils.isDigitsOnly(part.substring(idx + 1))) {
                    part = part.substring(0, idx + 1) + "N";
                }
            }
            if (i > 0) {
                sb.append('.');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    public static PageInfo.PageType convertPageType(int pageType) {
        switch (pageType) {
            case 1:
                return PageInfo.PageType.PageTypeH5;
            case 3:
                return PageInfo.PageType.PageTypeTiny;
            default:
                return PageInfo.PageType.PageTypeNative;
        }
    }

    public static Map<String, String> copyMap(Map<String, String> map) {
        return map == null ? null : new HashMap<>(map);
    }

    /** A chinfo worth keeping: not empty and not the text "null". */
    public static boolean checkChinfo(String chinfo) {
        return !TextUtils.isEmpty(chinfo) && !TextUtils.isEmpty(chinfo.trim()) && !"null".equalsIgnoreCase(chinfo.trim());
    }

    /** A JSON object's entries as strings, or null when the text is not a JSON object. */
    public static Map<String, String> parseJsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            if (object == null) {
                return null;
            }
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                map.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
            }
            return map;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The new params laid over the previous ones: both JSON objects give one object where the new
     * values win; when either is not a JSON object the new params are taken as they are.
     */
    public static String refreshParam(String params, String preParams) {
        if (TextUtils.isEmpty(preParams)) {
            return params;
        }
        if (TextUtils.isEmpty(params)) {
            return preParams;
        }
        Map<String, String> newMap = parseJsonToMap(params);
        Map<String, String> oldMap = parseJsonToMap(preParams);
        if (newMap == null || oldMap == null) {
            return params;
        }
        JSONObject merged = new JSONObject(true);
        merged.putAll(oldMap);
        merged.putAll(newMap);
        return merged.toJSONString();
    }

    /** Stay time from start to end (wall clock); a missing start or an impossible span gives 0. */
    public static long getStayTime(long startTime, long endTime) {
        if (startTime <= 0 || endTime <= 0) {
            return 0;
        }
        return stayTimeCheck(endTime - startTime);
    }

    public static long stayTimeCheck(long stayTime) {
        return stayTime < 0 || stayTime > MAX_STAY_TIME ? 0 : stayTime;
    }

    /** The length of a behaviour's ext info: every key and value of both ext-param maps. */
    public static int getExinfoLen(Behavor behavor) {
        int len = 0;
        for (Map<String, String> map : new Map[]{behavor.getExtParams(), behavor.getExtParams5()}) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                len += getString(entry.getKey()).length() + getString(entry.getValue()).length() + 2;
            }
        }
        return len;
    }

    /** Adds the page's guide path to the behaviour (ext params 5, key "gpath"). */
    public static void addGPath(Behavor behavor, String gPath) {
        if (!TextUtils.isEmpty(gPath)) {
            behavor.addExtParam5("gpath", gPath);
        }
    }

    /**
     * The keys of page params that are copied into a record's ext info (config
     * spm_insert_params_to_exinfo4: a JSON array of keys).
     */
    public static void updateInsertParamsConfig(String config) {
        try {
            Set<String> keys = new HashSet<>(JSON.parseArray(config, String.class));
            insertParamsKeys = keys;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, "bad spm_insert_params_to_exinfo4: " + config);
        }
    }

    /** Logs an event that the UEP switch moved away from the spm tracker. */
    public static void logSwitchedEvent(String spm, String eventType, String action) {
        LoggerFactory.getTraceLogger().info(TAG, "switched to UEP: " + eventType + " " + action + " " + spm);
    }

    public static void reportNotWork(String tag, String message, Throwable e, Map<String, String> params) {
        Map<String, String> report = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        report.put("tag", tag);
        report.put("message", message);
        report.put("error", String.valueOf(e));
        LoggerFactory.getTraceLogger().error(tag, message, e);
        LoggerFactory.getMonitorLogger().mtBizReport("AutoTrack", "notWork", "0", report);
    }

    public static void reportAdCloneError(Throwable e) {
        reportNotWork(TAG, "ad clone error", e, null);
    }

    /**
     * The lite-process startup pipeline that sets the app params getter; this app runs in its
     * main process only, so there is nothing to run.
     */
    public static void runPiplineValveInLiteProcess() {
        if (LoggerFactory.getProcessInfo().isLiteProcess()) {
            LoggerFactory.getTraceLogger().warn(TAG, "no lite-process pipeline in this app");
        }
    }
}
