// Stand-in for the mPaaS logging SDK's LogAppendDispatcher: told of every appended log record
// whose biz type (the record's tag, or its category) is in its biz-type list; with no list, of all.
package com.alipay.mobile.common.logging.api.logdispatch;

import com.alipay.mobile.common.logging.api.LogEvent;

import java.util.List;

public abstract class LogAppendDispatcher {
    private volatile List<String> bizTypeList;

    public abstract void onLogAppend(LogEvent logEvent);

    public void setBizTypeList(List<String> bizTypeList) {
        this.bizTypeList = bizTypeList;
    }

    public boolean accepts(LogEvent logEvent) {
        List<String> list = bizTypeList;
        return list == null || list.isEmpty() || list.contains(logEvent.getTag()) || list.contains(logEvent.getCategory());
    }
}
