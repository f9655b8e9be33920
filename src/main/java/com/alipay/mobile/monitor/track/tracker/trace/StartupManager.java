/*
 * Holds a process-wide startup id and utm value, which getStartup joins as "id|utm". In a lite
 * process with the "kStarupTransEnable" bool config on, init reads both from the "startup" column
 * of a content provider under the package's ".spmtracker.chinfo" authority. updateStartup sets
 * them directly and takes utm from the "alputm" query parameter of a URL.
 */
package com.alipay.mobile.monitor.track.tracker.trace;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;

/**
 * 启动全流程追踪id
 */
public class StartupManager {
    private static String startupId;
    private static String startupUtm;

    public static String getStartup() {
        // An empty id yields "" even when utm is set, and a null utm yields "id|null" through
        // string concatenation.
        if (TextUtils.isEmpty(startupId)) {
            return "";
        }
        return startupId + "|" + startupUtm;
    }

    public static String getStartupId() {
        return startupId;
    }

    public static String getStartupUtm() {
        return startupUtm;
    }

    public static void init() {
        // Outside a lite process init returns at once, and any values already set stay.
        if (!LoggerFactory.getProcessInfo().isLiteProcess()) {
            return;
        }
        if (!BehaviorTracker.getInstance().getTrackConfig().getSpmTrackerBoolConfig().queryBoolConfig("kStarupTransEnable", false)) {
            return;
        }
        ContentResolver resolver = LoggerFactory.getLogContext().getApplicationContext().getContentResolver();
        Uri providerUri = Uri.parse( ContentResolver.SCHEME_CONTENT + "://" + LoggerFactory.getLogContext().getApplicationContext().getPackageName() + ".spmtracker" + ".chinfo");
        String result = null;
        if (resolver != null) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(providerUri, new String[]{"startup"}, null, null, null);
                // 查询无结果时直接结束
                if (cursor == null) {
                    return;
                }
                // Only the first column of the first row is read; an empty cursor leaves result
                // null.
                if (cursor.moveToFirst()) {
                    result = cursor.getString(0);
                }
            } catch (Throwable e) {
                // 查询失败时按无结果处理
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        LoggerFactory.getTraceLogger().info("StartupManager", "init startup, result: " + result);
        if (!TextUtils.isEmpty(result)) {
            // Splits at the first bar: "abc|x|y" gives id "abc" and utm "x|y", while "|x", "abc|"
            // or a value with no bar leaves both fields unchanged.
            int idx = result.indexOf("|");
            if (idx > 0 && idx < result.length() - 1) {
                startupId = result.substring(0, idx);
                startupUtm = result.substring(idx + 1);
            }
        }
    }


    public static void updateStartup(String realAppId, String startupUtmUrl) {
        // The id is stored even if null or empty, and in that case getStartup returns "".
        startupId = realAppId;
        // An empty URL or a parse failure clears utm, and a URL without "alputm" sets it to null.
        if (!TextUtils.isEmpty(startupUtmUrl)) {
            try {
                Uri uri = Uri.parse(startupUtmUrl);
                startupUtm = uri.getQueryParameter("alputm");
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("StartupManager", "parse startupUrl error ", e);
                startupUtm = null;
            }
        } else {
            startupUtm = null;
        }
    }
}
