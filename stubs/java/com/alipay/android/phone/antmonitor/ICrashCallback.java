// Stand-in for the AntMonitor crash SDK's callback: told of each crash log it writes.
package com.alipay.android.phone.antmonitor;

public interface ICrashCallback {
    void onCrash(String logPath, String emergency);
}
