// Stand-in for the mPaaS quinox ContextHolder: the application context, taken from the running
// process (the host's current Application).
package com.alipay.mobile.quinox.utils;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) {
                    context = ((Context) app).getApplicationContext();
                }
            } catch (Exception ignored) {
                // no application yet
            }
        }
        return context;
    }
}
