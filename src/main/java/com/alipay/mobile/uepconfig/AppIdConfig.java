package com.alipay.mobile.uepconfig;

/**
 * Decides, for each appId, whether it is let through, based on loaded config.
 */
public interface AppIdConfig {

    void loadConfig(String config);

    /**
     * 判断appId是否放行
     * @param appId 要判定的appId
     * @return true：放行，false：不放行
     */
    boolean isAllowed(String appId);
}
