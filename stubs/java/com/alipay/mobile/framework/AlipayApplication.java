// Stand-in for the mPaaS framework's AlipayApplication entry: the same MicroApplicationContext as
// LauncherApplicationAgent's.
package com.alipay.mobile.framework;

public class AlipayApplication {
    private static final AlipayApplication INSTANCE = new AlipayApplication();

    public static AlipayApplication getInstance() {
        return INSTANCE;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }
}
