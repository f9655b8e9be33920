/*
 * Turns an ANR trace file into a monitor report. Each handler checks the path, builds a string map
 * of parameters and adds extra info from ANRExtraInfo listeners. When UEP tracing is on, it also
 * adds the UEP_SP_CRASH value from AbnormalContextParamsUtil. It then reports under
 * BIZ_APM/APM_CRASHSDK_ANR with code "1000", flushes the log context and sends a local broadcast.
 * handleANR lets CrashCombineUtils derive the stack frame from the file and deletes the file
 * afterwards; handleANRForAnt reads the file itself and leaves it on disk.
 */
package com.alipay.mobile.hsa.anr;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.FileUtil;
import com.alipay.mobile.common.logging.util.ReflectUtil;
import com.alipay.mobile.hsa.crash.AbnormalContextParamsUtil;
import com.alipay.mobile.hsa.nativecrash.Config;
import com.alipay.mobile.hsa.nativecrash.CrashCombineUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ANRReporter {

    private static final String TAG = "ANRReporter";

    /**
     * An empty path or a missing file ends the call after a trace log, with nothing reported and
     * nothing deleted.
     */
    public static void handleANR(String filePath, String processAlias) {
        if (TextUtils.isEmpty(filePath)) {
            LoggerFactory.getTraceLogger().info(TAG, "handleANR but path invalid:" + filePath);
            return;
        }

        File anrFile = new File(filePath);
        if (!anrFile.exists()) {
            LoggerFactory.getTraceLogger().info(TAG, "handleANR but path not exits:" + filePath);
            return;
        }

        LoggerFactory.getTraceLogger().error(TAG, "a ANR occured. filePath: " + anrFile.getAbsolutePath());
        // The returned string becomes the stackFrame parameter; when it equals "anr" nothing is
        // reported, but the file is still deleted at the end.
        String errorCode = CrashCombineUtils.UserTrackReport(anrFile.getAbsolutePath(), "anr");
        if (!TextUtils.equals("anr", errorCode)) {
            Map<String, String> params = new HashMap<>();
            params.put("stackFrame", errorCode);
            params.put("processAlias", processAlias);

            // The reflective SelfHealingCenter lookup and the listener extras share one try, so a
            // failure in the lookup also drops the extras, while the report itself still goes out.
            try {
                Object selfHealingCenterInstance = ReflectUtil.getField("com.alipay.mobile.base.config.SelfHealingCenter", "INSTANCE", null);
                String result = (String) ReflectUtil.invokeMethod("com.alipay.mobile.base.config.SelfHealingCenter",
                        "generateCrashLogKeys", null, selfHealingCenterInstance, null);
                if (!TextUtils.isEmpty(result)) {
                    params.put("grayConfigs", result);
                }

                // ANRExtraInfo.getInfo returns null when no listener is registered and keeps only
                // non-empty answers shorter than 300 characters, each under an "info_" prefixed
                // key.
                HashMap<String, String> extras = ANRExtraInfo.getInstance().getInfo();
                if (extras != null) {
                    for (Map.Entry<String, String> info : extras.entrySet()) {
                        params.put(info.getKey(), info.getValue());
                    }
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn(TAG, "getExtrasError", e);
            }
            // UEP_SP_CRASH is present in the merged abnormal-context map only when the reflective
            // UEP short-path lookup returned a non-empty string.
            if (Config.useUEPTrace()) {
                Map<String, String> abnormalContextParams = AbnormalContextParamsUtil.getAbnormalContextParamsMap();
                if (abnormalContextParams.containsKey("UEP_SP_CRASH")) {
                    params.put("UEP_SP_CRASH", abnormalContextParams.get("UEP_SP_CRASH"));
                }
            }
            LoggerFactory.getMonitorLogger().mtBizReport("BIZ_APM", "APM_CRASHSDK_ANR", "1000", params);
            LoggerFactory.getLogContext().flush(true);
            sendANRBroadcast(params, "1000");
        }

        // Deletion runs for every file that passed the checks, whether or not a report was sent.
        FileUtil.deleteFileNotDir(anrFile);
    }

    /**
     * Unlike handleANR, this path has no errorCode gate and no SelfHealingCenter lookup, it adds
     * logVersion and encode parameters, and it does not delete the file.
     */
    public static void handleANRForAnt(String filePath, String processAlias) {
        if (TextUtils.isEmpty(filePath)) {
            LoggerFactory.getTraceLogger().info(TAG, "handleANR but path invalid:" + filePath);
            return;
        }

        File anrFile = new File(filePath);
        if (!anrFile.exists()) {
            LoggerFactory.getTraceLogger().info(TAG, "handleANR but path not exits:" + filePath);
            return;
        }

        LoggerFactory.getTraceLogger().error(TAG, "a ANR occured. filePath: " + anrFile.getAbsolutePath());

        StringBuilder anrInfoStack = new StringBuilder();
        // Lines are joined with "###", so a two-line trace "a" / "b" becomes "a###b###"; any frame
        // under the devtool package is replaced by one fixed placeholder frame.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(anrFile.getAbsolutePath()))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.startsWith("  at com.alipay.android.phone.devtool")) {
                    line = "  at com.alipay.android.phone.devtool.*(Ignore.java:-1)";
                }
                anrInfoStack.append(line).append("###");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String stackFrame = anrInfoStack.toString();

        // Commas and carets are stripped from the joined trace before it is stored as stackFrame.
        stackFrame = stackFrame.replaceAll(",", "");
        stackFrame = stackFrame.replaceAll("\\^", "");
        stackFrame = stackFrame.replaceAll(".-  ", ".");
        Map<String, String> params = new HashMap<>();
        params.put("logVersion", "5");
        params.put("encode", "false");
        params.put("stackFrame", stackFrame);
        params.put("processAlias", processAlias);

        HashMap<String, String> extras = ANRExtraInfo.getInstance().getInfo();
        if (extras != null) {
            for (Map.Entry<String, String> info : extras.entrySet()) {
                params.put(info.getKey(), info.getValue());
            }
        }
        if (Config.useUEPTrace()) {
            Map<String, String> abnormalContextParams = AbnormalContextParamsUtil.getAbnormalContextParamsMap();
            if (abnormalContextParams.containsKey("UEP_SP_CRASH")) {
                params.put("UEP_SP_CRASH", abnormalContextParams.get("UEP_SP_CRASH"));
            }
        }
        LoggerFactory.getMonitorLogger().mtBizReport("BIZ_APM", "APM_CRASHSDK_ANR", "1000", params);
        LoggerFactory.getLogContext().flush(true);
        sendANRBroadcast(params, "1000");
    }

    /**
     * The intent carries the ANR type and the error code as extras and goes through
     * LocalBroadcastManager, so only receivers in this app's process get it; any failure,
     * including a missing application context, is logged instead of thrown.
     */
    private static void sendANRBroadcast(Map<String, String> params, String errorCode) {
        try {
            Intent intent = new Intent("com.alipay.apm.anr.anrcrashsdk");
            intent.putExtra("anrType", "APM_CRASHSDK_ANR");
            intent.putExtra("errorCode", errorCode);
            LocalBroadcastManager.getInstance(LoggerFactory.getLogContext().getApplicationContext()).sendBroadcast(intent);
            LoggerFactory.getTraceLogger().info("ANRLocalBroadcastReceiver", "send a broadcast for cashsdk anr");
        } catch (Throwable ex) {
            LoggerFactory.getTraceLogger().info("ANRLocalBroadcastReceiver", "error while sending a broadcast for cashsdk anr: " + ex.toString());
        }
    }
}
