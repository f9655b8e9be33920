package com.alipay.mobile.monitor.track.tracker.config;

import java.util.Map;

/**
 * SPM 串联各个部件的配置接口
 */
public interface SpmContactConfig {

    /**
     * 判断 spm 是否在特定黑名单内
     */
    boolean inBlackList(String spm, String type);

    /**
     * 判断 spm 与其他字段的组合是否在特定黑名单内
     */
    boolean inBlackList(String spm, Map<String, String> params);
}
