// Stand-in for the mPaaS quinox ContextHolder: the application context, taken from the running
// process each time (the host's current Application; a test host makes a new one per test).
package com.alipay.mobile.quinox.utils;

import android.content.Context;

public class ContextHolder {
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
