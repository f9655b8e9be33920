package com.alipay.mobile.monitor.track.tracker.config;

import android.content.Context;

import com.alipay.mobile.common.logging.api.behavor.Behavor;

import java.util.Map;

/**
 * Combines the tracker's boolean switches, offline and contact lists, IPV and exposure rules, and
 * torch and gpath limits.
 */
public interface TrackConfig {
    /** 配置是否禁用torch gpath **/
    boolean disableTorchGPath();

    /** 配置离线spm**/
    void updateSpmOfflineList(String value);

    /** 配置是否是IPV页面 **/
    boolean isIPVPage(String eventId);

    /** 配置获取torch黑名单列表 **/
    boolean isInTorchBlackList(String eventId);

    /** 配置获取torch日志exInfo最大长度 **/
    int getTorchLogExtInfoMaxLength();

    /** 配置获取是否是克隆的ad**/
    boolean isCloneAd(Behavor behavor);
    /** 配置判断spm离线 **/
    boolean isOffline(String spm, String offlineType);

    /** 是否配置手工关单点 **/
    boolean isSwitchedManualEvent(String spm, String eventId);

    /** 配置判断联系人白名单 **/
    boolean inSpmContactWhiteList(String spm);

    /** 配置判断联系人黑名单 **/
    boolean inSpmContactBlackList(String spm, String type);

    /**
     * Overload that checks an spm together with a parameter map instead of a type.
     */
    boolean inSpmContactBlackList(String spm, Map<String, String> params);

    /** 配置是否延迟记录业务点击spm **/
    boolean enableBizClickDelay();

    /** 配置是否在torch曝光spm列表里面 **/
    boolean isInTorchExpoSpmList(String spm);

    /** 配置初始化 **/
    void init();

    /** 设置上下文 **/
    void setContext(Context context);

    /** 配置查询 **/
    boolean queryBoolConfig(String key, boolean defaultVal);

    /** 配置项设置 **/
    void setBoolConfig(String key, boolean value);

    int getGPathMaxLength();

    int getGPathMaxItemCount();

    /**
     * Gives direct access to the per-key boolean switch store.
     */
    SpmTrackerBoolConfig getSpmTrackerBoolConfig();

    int getGPathMaxScmLength();

    int getTorchExtMaxLength();

    int getTorchStackMaxRemainHours();
}
