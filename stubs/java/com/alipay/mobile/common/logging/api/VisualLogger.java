// Stand-in for the mPaaS logging SDK's visual (debug overlay) logger: records the entry.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import com.alipay.mobile.common.logging.api.visuallog.VisualLog;

public class VisualLogger {
    public void log(VisualLog visualLog) {
        Log.d("VisualLog", String.valueOf(visualLog));
        LoggerFactory.getLogContext().appendLogEvent(new LogEvent("visual", "VisualLog", String.valueOf(visualLog), visualLog));
    }
}
