// Stand-in for the mPaaS logging SDK's LogAppendDispatcher: told of every appended log record.
package com.alipay.mobile.common.logging.api.logdispatch;

import com.alipay.mobile.common.logging.api.LogEvent;

public abstract class LogAppendDispatcher {
    public abstract void onLogAppend(LogEvent logEvent);
}
