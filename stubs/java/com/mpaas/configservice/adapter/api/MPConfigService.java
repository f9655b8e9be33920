// Stand-in for the mPaaS config adapter MPConfigService: static access to the config service
// (values from res/raw/mpaas_config).
package com.mpaas.configservice.adapter.api;

import com.alipay.mobile.base.config.ConfigService;

public class MPConfigService {
    public static String getConfig(String key) {
        return ConfigService.getDefault().getConfig(key);
    }

    public static void addConfigChangeListener(ConfigService.ConfigChangeListener listener) {
        ConfigService.getDefault().addConfigChangeListener(listener);
    }
}
