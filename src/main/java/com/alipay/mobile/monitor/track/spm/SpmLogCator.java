/*
 * Routes trace logging through LoggerFactory under tags prefixed "SpmLogCator.", and builds JSON
 * debug records of SPM behavior events. The debug records are gated by the
 * enable_antlog_debug_before_logging switch and use field names chosen by event type.
 */
package com.alipay.mobile.monitor.track.spm;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class SpmLogCator {
    /**
     * E.g. key "click" gives the tag "SpmLogCator.click".
     */
    private static String tagOf(String key) {
        return "SpmLogCator." + key;
    }

    /**
     * Skipped when the enable_antlog_debug_before_logging switch is off (default on); otherwise
     * logs the built record under "LogMonitor spmBehaviorLogInfo," plus the type.
     */
    public static void debugBeforeLogging(String type, String spm, String scm, String seSequence,
                                          String pageId, String bizCode, boolean isUep) {
        boolean enableDebugAntLog = BehaviorTracker.getInstance().getTrackConfig().queryBoolConfig("enable_antlog_debug_before_logging", true);
        if (!enableDebugAntLog) {
            return;
        }
        JSONObject jo = buildLogObject(type, spm, scm, seSequence, pageId, bizCode, isUep);
        LoggerFactory.getTraceLogger().debug("LogMonitor spmBehaviorLogInfo," + type, jo.toString());
    }

    /**
     * Same as the overload above, with "isFirst" added as the string "true" or "false".
     */
    public static void debugBeforeLogging(String type, String spm, String scm, String seSequence,
                                          String pageId, String bizCode, boolean isUep, boolean isFirst) {
        boolean enableDebugAntLog = BehaviorTracker.getInstance().getTrackConfig().queryBoolConfig("enable_antlog_debug_before_logging", true);
        if (!enableDebugAntLog) {
            return;
        }
        JSONObject jo = buildLogObject(type, spm, scm, seSequence, pageId, bizCode, isUep);
        putIfNotEmpty(jo, "isFirst", String.valueOf(isFirst));
        LoggerFactory.getTraceLogger().debug("LogMonitor spmBehaviorLogInfo," + type, jo.toString());
    }

    /**
     * Null or empty values are left out; a JSONException is printed and not rethrown, so the
     * record is built either way.
     */
    private static void putIfNotEmpty(JSONObject jo, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                jo.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The type picks field names: "pageMonitor" gives pageScm and pageSeq, "clicked" gives scm and
     * clickSeq, and any other type, null included, gives scm and exposeSeq. fromUep is always
     * present because "false" is not empty.
     */
    private static JSONObject buildLogObject(String type, String spm, String scm, String seSequence,
                                             String pageId, String bizCode, boolean isUep) {
        JSONObject jo = new JSONObject();
        putIfNotEmpty(jo, "spm", spm);
        if ("pageMonitor".equals(type)) {
            putIfNotEmpty(jo, "pageScm", scm);
            putIfNotEmpty(jo, "pageSeq", seSequence);
        } else {
            putIfNotEmpty(jo, "scm", scm);
            if ("clicked".equals(type)) {
                putIfNotEmpty(jo, "clickSeq", seSequence);
            } else {
                putIfNotEmpty(jo, "exposeSeq", seSequence);
            }
        }

        putIfNotEmpty(jo, "pageId", pageId);
        putIfNotEmpty(jo, "bizCode", bizCode);
        putIfNotEmpty(jo, "fromUep", String.valueOf(isUep));
        return jo;
    }

    /**
     * Each wrapper below forwards to the same-named trace logger method with the prefixed tag.
     */
    public static void debug(String key, String message) {
        LoggerFactory.getTraceLogger().debug(tagOf(key), message);
    }

    public static void error(String key, String message) {
        LoggerFactory.getTraceLogger().error(tagOf(key), message);
    }

    public static void error(String key, Throwable t) {
        LoggerFactory.getTraceLogger().error(tagOf(key), t);
    }

    public static void info(String key, String message) {
        LoggerFactory.getTraceLogger().info(tagOf(key), message);
    }

    public static void print(String key, String message) {
        LoggerFactory.getTraceLogger().print(tagOf(key), message);
    }

    public static void print(String key, Throwable t) {
        LoggerFactory.getTraceLogger().print(tagOf(key), t);
    }

    public static void verbose(String key, String message) {
        LoggerFactory.getTraceLogger().verbose(tagOf(key), message);
    }

    public static void warn(String key, String message) {
        LoggerFactory.getTraceLogger().warn(tagOf(key), message);
    }

    public static void warn(String key, Throwable t) {
        LoggerFactory.getTraceLogger().warn(tagOf(key), t);
    }

    public static void error(String key, String message, Throwable t) {
        LoggerFactory.getTraceLogger().error(tagOf(key), message, t);
    }

    public static void warn(String key, String message, Throwable t) {
        LoggerFactory.getTraceLogger().warn(tagOf(key), message, t);
    }
}
