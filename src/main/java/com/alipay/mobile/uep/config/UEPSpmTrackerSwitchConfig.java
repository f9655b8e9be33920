package com.alipay.mobile.uep.config;

import java.util.Map;

/**
 * Callers in ConfigUtils treat only ACTION_SWITCH (1) as open; ACTION_NONE and ACTION_VERIFY count
 * as closed there.
 */
public interface UEPSpmTrackerSwitchConfig {

    /** 默认switch_status */
    String KEY_STATUS = "switch_status";

    /**
     * pageMonitor
     */
    String PAGEMONITOR = "pageMonitor";

    /**
     * Action types for which ConfigUtils.putUepSwitch writes switch_status; any other action type
     * is skipped.
     */
    String EXPOSURE = "exposure";

    String CLICKED = "clicked";

    /** 没有开关 */
    int ACTION_NONE = 0;

    /** 开 */
    int ACTION_SWITCH = 1;

    /** 等待业务校验的开关 */
    int ACTION_VERIFY = 2;

    /**
     * 开关检查
     *
     * @param pageSpm 页面spm
     * @param actionType 动作类型
     * @param appx 埋点公参
     * @return 开关动作
     */
    int checkSwitch(String pageSpm, String actionType, Map<String, String> appx);

    /**
     * 子点击是否开启
     * @param pageSpm
     * @param actionType
     * @param appx
     * @return
     */
    boolean enableSubClk(String pageSpm, String actionType, Map<String, String> appx);
}
