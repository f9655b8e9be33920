// Stand-in for the mPaaS push SDK's launcher badge: this host's launcher shows no badge, so the
// number is only logged.
package com.alipay.pushsdk.badge;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class BadgeOperator {
    private static final BadgeOperator INSTANCE = new BadgeOperator();

    public static BadgeOperator getInstance() {
        return INSTANCE;
    }

    public void setBadgeNumber(Context context, int number, String launcherClassName) {
        LoggerFactory.getTraceLogger().info("BadgeOperator", launcherClassName + " badge " + Math.max(0, number));
    }
}
