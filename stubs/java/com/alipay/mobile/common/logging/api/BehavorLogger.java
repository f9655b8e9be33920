// Stand-in for the mPaaS logging SDK's behaviour logger: custom content records.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

public class BehavorLogger {
    public void customContent(String tag, String content) {
        Log.i(tag, String.valueOf(content));
        LoggerFactory.getLogContext().appendLogEvent(new LogEvent("custom", tag, content, null));
    }
}
