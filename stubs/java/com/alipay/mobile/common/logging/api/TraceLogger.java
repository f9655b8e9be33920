// Stand-in for the mPaaS logging SDK's trace logger: android.util.Log plus the in-memory log.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

public class TraceLogger {
    public static final String CATEGORY = "trace";

    private static void append(int level, String tag, String msg) {
        Log.println(level, tag == null ? "null" : tag, msg == null ? "null" : msg);
        LoggerFactory.getLogContext().appendLogEvent(new LogEvent(CATEGORY, tag, msg, null));
    }

    public void verbose(String tag, String msg) {
        append(Log.VERBOSE, tag, msg);
    }

    public void debug(String tag, String msg) {
        append(Log.DEBUG, tag, msg);
    }

    public void info(String tag, String msg) {
        append(Log.INFO, tag, msg);
    }

    public void print(String tag, String msg) {
        append(Log.INFO, tag, msg);
    }

    public void print(String tag, Throwable t) {
        append(Log.INFO, tag, Log.getStackTraceString(t));
    }

    public void warn(String tag, String msg) {
        append(Log.WARN, tag, msg);
    }

    public void warn(String tag, Throwable t) {
        append(Log.WARN, tag, Log.getStackTraceString(t));
    }

    public void warn(String tag, String msg, Throwable t) {
        append(Log.WARN, tag, msg + "\n" + Log.getStackTraceString(t));
    }

    public void error(String tag, String msg) {
        append(Log.ERROR, tag, msg);
    }

    public void error(String tag, Throwable t) {
        append(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    public void error(String tag, String msg, Throwable t) {
        append(Log.ERROR, tag, msg + "\n" + Log.getStackTraceString(t));
    }
}
