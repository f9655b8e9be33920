package com.alipay.mobile.monitor.track.tracker.config;

/**
 * 控制模块内部一些行为的配置及状态接口
 */
public interface BehaviorTrackerConfig {

    /**
     * 是否开启延迟点击id及类型收集
     */
    boolean enableBizClickDelay();

    /**
     * 是否在SPM串联配置中
     */
    boolean inSpmContactList(String spm);

    /**
     * 判断是否是开关内的手工打点事件
     */
    boolean isSwitchedManualEvent(String spm, String eventId);
}
