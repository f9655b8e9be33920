/*
 * Turns a JS ANR log file into a monitor report. handleJSANR first checks a boolean preference and
 * that the file exists. It then asks CrashCombineUtils for a matching stack frame, reports that
 * frame as a business event, flushes the log and deletes the file.
 */
package com.alipay.mobile.hsa.jsanr;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.FileUtil;
import com.alipay.mobile.hsa.nativecrash.CrashCombineUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class JSANRReporter {
    private static final String TAG = "JSANRReporter";

    public static void handleJSANR(String filePath, String exceptionName){
        //feature switch check
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LoggerFactory.getLogContext().getApplicationContext());
        // Defaults to false, so nothing is reported until "jsanr_in_apm_enable" is stored as true.
        boolean UiEnbale = preferences.getBoolean("jsanr_in_apm_enable", false);
        if (!UiEnbale){
            LoggerFactory.getTraceLogger().info(TAG, "handleJSANR but not enable:"+filePath);
            return;
        }

        if (TextUtils.isEmpty(filePath)){
            LoggerFactory.getTraceLogger().info(TAG, "handleJSANR but path invalid:"+filePath);
            return;
        }

        File crashFile = new File(filePath);
        if (!crashFile.exists()) {
            LoggerFactory.getTraceLogger().info(TAG, "handleJSANR but path not exits:"+filePath);
            return;
        }
        // Files that fail any earlier check stay on disk; from here on, the file is deleted
        // whether or not a report is sent.
        LoggerFactory.getTraceLogger().error(TAG, "a " + exceptionName +
                " occured. filePath: " + crashFile.getAbsolutePath());
        String stackframe = CrashCombineUtils.UserTrackReport(crashFile.getAbsolutePath(), exceptionName);
        //if can't find match stack from log, we don't report this exception
        if (!TextUtils.equals(exceptionName, stackframe)) {
            Map<String, String> jsExceptionInfo = new HashMap<String, String>();
            //add exception stack trace to additional
            jsExceptionInfo.put("stackFrame", stackframe);

            // The event name comes from the exception name, so "jsAnr" becomes "APM_JSANR".
            LoggerFactory.getMonitorLogger().mtBizReport("BIZ_APM", "APM_"+exceptionName.toUpperCase(),
                    "1000", jsExceptionInfo);
            // Flushes the log context straight after the report; this runs only when a report was
            // made.
            LoggerFactory.getLogContext().flush(true);
        }
        // 删除log
        FileUtil.deleteFileNotDir(crashFile);
    }
}
