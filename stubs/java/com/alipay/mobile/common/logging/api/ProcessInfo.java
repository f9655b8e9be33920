// Stand-in for the mPaaS logging SDK's ProcessInfo: the app runs in one process, its main one
// (alias "main"); the startup reason is not recorded on this host.
package com.alipay.mobile.common.logging.api;

import android.content.Context;

import com.alipay.mobile.quinox.utils.ContextHolder;

import java.util.Map;

public class ProcessInfo {
    public boolean isMainProcess() {
        return true;
    }

    public boolean isLiteProcess() {
        return false;
    }

    public String getProcessAlias() {
        return "main";
    }

    public String getPackageName() {
        Context context = ContextHolder.getContext();
        return context == null ? null : context.getPackageName();
    }

    public Map<String, String> getStartupReason() {
        return null;
    }
}
