// Stand-in for the mPaaS Nebula H5 container: log switches and the page's psd value (none on this host).
package com.alipay.mobile.nebula.log;

import com.alipay.mobile.h5container.api.H5PageData;

public class H5Logger {
    public static boolean enableStockTradeLog() {
        return false;
    }

    public static String getPsd(H5PageData data, boolean offline) {
        return offline ? "offline" : "online";
    }
}
