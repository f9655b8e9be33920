// Stand-in for the AntMonitor crash SDK. It catches uncaught Java exceptions (native crashes and
// ANRs cannot be caught on this host): each one is written as a tombstone
// (<logDir>/antMonitor_<time>.java, in the xCrash text layout: head lines, the Java stack, the
// recorded header, abnormal and product-BC texts, and the context that the app's crash callbacks
// add through com.alipay.mobile.hsa.crash.CrashHandler, which the SDK finds by name), the Java
// callback is told, and the exception goes on to the previous handler when rethrow is set.
package com.alipay.android.phone.monitorBiz;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.alipay.android.phone.antmonitor.AntMonitorParam;
import com.alipay.android.phone.antmonitor.IAntMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class AntMonitor implements IAntMonitor {
    private static final String CRASH_HANDLER = "com.alipay.mobile.hsa.crash.CrashHandler";

    private volatile String header = "";
    private volatile String abnormal = "";
    private volatile String productBC = "";
    private AntMonitorParam param;
    private String processName = "";

    @Override
    public void init(Context context, AntMonitorParam param) {
        this.param = param;
        this.processName = context.getApplicationInfo().processName;
        new File(param.logDir).mkdirs();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                onJavaCrash(thread, throwable);
            } catch (Throwable t) {
                Log.e("AntMonitor", "writing the crash log failed", t);
            }
            if (this.param.javaRethrow && previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    @Override
    public void setHeader(String header) {
        this.header = header;
    }

    @Override
    public void setAbnormal(String abnormal) {
        this.abnormal = abnormal;
    }

    @Override
    public void setproductBC(String productBC) {
        this.productBC = productBC;
    }

    /** Writes the tombstone of a Java crash and tells the Java callback; returns the log path. */
    public String onJavaCrash(Thread thread, Throwable throwable) throws Exception {
        Date now = new Date();
        File dir = new File(param.logDir);
        trimLogs(dir);
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(now);
        File log = new File(dir, "antMonitor_" + time + "_" + Process.myPid() + ".java");
        StringBuilder sb = new StringBuilder();
        sb.append("Crash type: 'java'\n");
        sb.append("Crash time: '").append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(now)).append("'\n");
        sb.append("App version: '").append(param.appVersion).append("'\n");
        sb.append("API level: '").append(Build.VERSION.SDK_INT).append("'\n");
        sb.append("pid: ").append(Process.myPid()).append(", tid: ").append(thread.getId())
                .append(", name: ").append(thread.getName()).append("  >>> ").append(processName).append(" <<<\n\n");
        sb.append("java stacktrace:\n").append(Log.getStackTraceString(throwable)).append("\n");
        sb.append(header).append("\n").append(abnormal).append("\n");
        sb.append("productBC: '").append(productBC).append("'\n");
        sb.append("AbnormalContextParams:").append(crashContext(sb.toString()));
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(log), StandardCharsets.UTF_8)) {
            writer.write(sb.toString());
        }
        if (param.javaCallback != null) {
            param.javaCallback.onCrash(log.getAbsolutePath(), throwable.toString());
        }
        return log.getAbsolutePath();
    }

    private static String crashContext(String crashInfo) {
        try {
            Class<?> type = Class.forName(CRASH_HANDLER);
            Object handler = type.getMethod("getInstance").invoke(null);
            Object context = type.getMethod("handleCrash", String.class).invoke(handler, crashInfo);
            return context == null ? "" : context.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    /** Keeps at most javaLogCountMax - 1 older Java logs, so the new one stays within the limit. */
    private void trimLogs(File dir) {
        File[] logs = dir.listFiles((d, name) -> name.startsWith("antMonitor_") && name.endsWith(".java"));
        if (logs == null || logs.length < param.javaLogCountMax) {
            return;
        }
        Arrays.sort(logs, (a, b) -> a.getName().compareTo(b.getName()));
        for (int i = 0; i <= logs.length - param.javaLogCountMax; i++) {
            logs[i].delete();
        }
    }
}
