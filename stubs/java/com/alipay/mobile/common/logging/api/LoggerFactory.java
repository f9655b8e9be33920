// Stand-in for the mPaaS logging SDK's LoggerFactory: the loggers write to android.util.Log and
// append each record, as a LogEvent, to the in-memory log of LogContext (read by tests and by the
// registered LogAppendDispatchers).
package com.alipay.mobile.common.logging.api;

public class LoggerFactory {
    private static final TraceLogger TRACE = new TraceLogger();
    private static final LogContext CONTEXT = new LogContext();
    private static final MonitorLogger MONITOR = new MonitorLogger();
    private static final BehavorLogger BEHAVOR = new BehavorLogger();
    private static final MpaasLogger MPAAS = new MpaasLogger();
    private static final ProcessInfo PROCESS = new ProcessInfo();
    private static final VisualLogger VISUAL = new VisualLogger();

    public static TraceLogger getTraceLogger() {
        return TRACE;
    }

    public static LogContext getLogContext() {
        return CONTEXT;
    }

    public static MonitorLogger getMonitorLogger() {
        return MONITOR;
    }

    public static BehavorLogger getBehavorLogger() {
        return BEHAVOR;
    }

    public static MpaasLogger getMpaasLogger() {
        return MPAAS;
    }

    public static ProcessInfo getProcessInfo() {
        return PROCESS;
    }

    public static VisualLogger getVisualLogger() {
        return VISUAL;
    }
}
