// Stand-in for the mPaaS gateway setting reader. No mPaaS gateway is configured in this app
// (its server is reached through its own network layer), so the gateway URL is empty.
package com.alipay.mobile.common.helper;

import android.content.Context;

public class ReadSettingServerUrl {
    private static final ReadSettingServerUrl INSTANCE = new ReadSettingServerUrl();

    public static ReadSettingServerUrl getInstance() {
        return INSTANCE;
    }

    public String getGWFURL(Context context) {
        return "";
    }
}
