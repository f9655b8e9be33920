// Stand-in for the mPaaS SimpleConfigGetter: reads the config service's values.
package com.alipay.mobile.base.config;

public enum SimpleConfigGetter {
    INSTANCE;

    public String getConfig(String key) {
        return ConfigService.getDefault().getConfig(key);
    }
}
