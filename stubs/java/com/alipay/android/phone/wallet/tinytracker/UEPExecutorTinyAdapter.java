// Stand-in for the mPaaS tiny-app tracker's UEP executor: no tiny apps run on this host, so the
// tiny page events are only written to the trace log.
package com.alipay.android.phone.wallet.tinytracker;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;

public class UEPExecutorTinyAdapter {
    private static final String TAG = "UEPExecutorTinyAdapter";

    public static void tinyPageStart(String spm, String pageToken, String startTime64) {
        LoggerFactory.getTraceLogger().info(TAG, "tinyPageStart " + spm + " " + pageToken + " " + startTime64);
    }

    public static void tinyPageEnd(String spm, String pageToken, String bizCode, HashMap<String, String> params, String process) {
        LoggerFactory.getTraceLogger().info(TAG, "tinyPageEnd " + spm + " " + pageToken + " " + bizCode + " " + params);
    }

    public static void tinyPageDestroy(String pageToken, String process) {
        LoggerFactory.getTraceLogger().info(TAG, "tinyPageDestroy " + pageToken);
    }
}
