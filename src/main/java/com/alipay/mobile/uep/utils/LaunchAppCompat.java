/*
 * Treats the launch page activity as its own app: it supplies that page's session token and emits
 * one manual route event per token, using the fixed app id.
 */
package com.alipay.mobile.uep.utils;

import android.app.Activity;

import com.alipay.mobile.uep.event.UEPAppRouteEvent;

import java.util.HashSet;

public class LaunchAppCompat {
    public static final String LAUNCH_APP_ID = "20000001";
    public static final String LAUNCH_PAGE_NAME = "com.eg.android.AlipayGphone.AlipayLogin";

    /**
     * Static and never cleared, so it lives as long as the process and each token triggers at most
     * one event.
     */
    private static HashSet<String> emittedSessions = new HashSet<String>();
    public static void emitLaunchAppRouteEventIfNeed(long ts, Activity activity) {
        String session = UEPUtils.genToken(activity);
        if (activity != null && LAUNCH_PAGE_NAME.equals(activity.getClass().getName()) && !emittedSessions.contains(session)) {
            emittedSessions.add(session);
            new UEPAppRouteEvent.Builder(ts)
                    .appId(LAUNCH_APP_ID)
                    .isMaunal(true)
                    .appSession(UEPUtils.genToken(activity))
                    .emit();
        }
    }

    public static String getLaunchAppSessionIfNeed(Activity activity) {
        if (activity != null && LAUNCH_PAGE_NAME.equals(activity.getClass().getName())) {
            return UEPUtils.genToken(activity);
        } else {
            // Null lets callers such as MicroAppUtil.obtainAppSession fall back to reading the
            // session from scene params.
            return null;
        }
    }
}
