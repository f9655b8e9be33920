// Stand-in for the AntMonitor crash SDK's settings. Only Java crashes can be caught on this host,
// so the native and ANR settings are kept but have no capture behind them.
package com.alipay.android.phone.antmonitor;

public class AntMonitorParam {
    public String appVersion;
    public String logDir;
    public boolean javaRethrow = true;
    public int javaLogCountMax = 10;
    public ICrashCallback javaCallback;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    /**
     * This and each later empty setter drop their argument in this stub, which catches only Java
     * crashes; the SDK itself acts on these settings.
     */
    public void setEnableReportMissCrash(boolean enable) {
    }

    public void setJavaRethrow(boolean rethrow) {
        javaRethrow = rethrow;
    }

    public void setJavaLogCountMax(int max) {
        javaLogCountMax = max;
    }

    public void setJavaDumpAllThreadsWhiteList(String[] whiteList) {
    }

    public void setJavaDumpAllThreadsCountMax(int max) {
    }

    public void setJavaCallback(ICrashCallback callback) {
        javaCallback = callback;
    }

    public void setNativeRethrow(boolean rethrow) {
    }

    public void setNativeLogCountMax(int max) {
    }

    public void setNativeDumpAllThreadsWhiteList(String[] whiteList) {
    }

    public void setNativeDumpAllThreadsCountMax(int max) {
    }

    public void setNativeCallback(ICrashCallback callback) {
    }

    public void setAnrRethrow(boolean rethrow) {
    }

    public void setAnrLogCountMax(int max) {
    }

    public void setAnrCallback(ICrashCallback callback) {
    }

    public void setPlaceholderCountMax(int max) {
    }

    public void setPlaceholderSizeKb(int sizeKb) {
    }

    public void setLogFileMaintainDelayMs(int delayMs) {
    }
}
