// Stand-in for the mPaaS logging SDK's LogContext: the log session (session id, user, device,
// current page, context params) and the in-memory log, which hands each appended record to the
// registered LogAppendDispatchers.
package com.alipay.mobile.common.logging.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.alipay.mobile.common.logging.api.abtest.AbtestInfoGetter;
import com.alipay.mobile.common.logging.api.logdispatch.LogAppendDispatcher;
import com.alipay.mobile.quinox.utils.ContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogContext {
    private static final int MAX_LOGS = 2000;

    private final String sessionId = UUID.randomUUID().toString();
    private final Map<String, String> contextParams = new ConcurrentHashMap<>();
    private final List<LogAppendDispatcher> dispatchers = new CopyOnWriteArrayList<>();
    private final List<LogEvent> logs = new ArrayList<>();
    private final LogDAUTracker dauTracker = new LogDAUTracker();
    private final SpmMonitor spmMonitor = new SpmMonitor();
    private volatile String currentPageId;

    public Context getApplicationContext() {
        return ContextHolder.getContext();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return contextParams.get("userId");
    }

    public String getDeviceId() {
        Context context = getApplicationContext();
        return context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isReportDeviceId() {
        return true;
    }

    public String getProductVersion() {
        try {
            Context context = getApplicationContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public String getCurrentPageId() {
        return currentPageId;
    }

    public void setCurrentPageId(String pageId) {
        currentPageId = pageId;
    }

    public String getContextParam(String key) {
        return contextParams.get(key);
    }

    public void putContextParam(String key, String value) {
        if (value == null) {
            contextParams.remove(key);
        } else {
            contextParams.put(key, value);
        }
    }

    public String getStorageParam(String key) {
        return contextParams.get(key);
    }

    public AbtestInfoGetter getAbtestInfoGetter() {
        // no A/B test service on this host
        return null;
    }

    public LogDAUTracker getLogDAUTracker() {
        return dauTracker;
    }

    public SpmMonitor getSpmMonitor() {
        return spmMonitor;
    }

    public void notifyClientEvent(String event, Object param) {
        appendLogEvent(new LogEvent("clientEvent", event, String.valueOf(param), param));
    }

    public void flush(boolean sync) {
        // records are kept in memory only; nothing to upload
    }

    public void registerLogAppendDispatcher(LogAppendDispatcher dispatcher) {
        if (dispatcher != null && !dispatchers.contains(dispatcher)) {
            dispatchers.add(dispatcher);
        }
    }

    public void appendLogEvent(LogEvent event) {
        synchronized (logs) {
            logs.add(event);
            if (logs.size() > MAX_LOGS) {
                logs.remove(0);
            }
        }
        for (LogAppendDispatcher dispatcher : dispatchers) {
            if (dispatcher.accepts(event)) {
                dispatcher.onLogAppend(event);
            }
        }
    }

    /** The records appended so far in the given category (all of them for null), oldest first. */
    public List<LogEvent> getLogEvents(String category) {
        List<LogEvent> result = new ArrayList<>();
        synchronized (logs) {
            for (LogEvent event : logs) {
                if (category == null || category.equals(event.getCategory())) {
                    result.add(event);
                }
            }
        }
        return result;
    }
}
