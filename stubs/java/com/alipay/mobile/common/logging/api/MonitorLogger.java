// Stand-in for the mPaaS logging SDK's monitor logger: business monitor points and tracker
// records go to android.util.Log and the in-memory log (category "monitor" / "tracker").
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import com.mpaas.thirdparty.squareup.wire.Message;

import java.util.Map;

public class MonitorLogger {
    public void mtBizReport(String bizName, String subName, String failCode, Map<String, String> params) {
        String msg = bizName + "," + subName + "," + failCode + "," + params;
        Log.i("MonitorLogger", msg);
        LoggerFactory.getLogContext().appendLogEvent(new LogEvent("monitor", bizName, msg, params));
    }

    public void reportTrackLog(Message commonFields, Message eventFields, byte[] extData) {
        String msg = commonFields + " " + eventFields;
        Log.i("MonitorLogger", msg);
        LoggerFactory.getLogContext().appendLogEvent(new LogEvent("tracker", "reportTrackLog", msg, eventFields));
    }
}
