/*
 * Static helpers that decide whether SPM tracker redirection and the UEP switch are on for a log
 * call, and that write or strip the two control keys in an sdkParam map. In isUepSwitchOpen2 a
 * "switch_status" entry already in the map wins; otherwise the answer comes from the switch or
 * nebula config returned by UEP.getConfig(). The putUepSwitch overloads store a checkSwitch result
 * as a string that the isUepSwitchOpen checks read later, and removeConfigKey deletes both keys
 * again.
 */
package com.alipay.mobile.uep.config;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPPageEvent;

import java.util.Map;

public class ConfigUtils {

    /**
     * 是否开启spmTracker跳转
     * @param map
     * @return
     */
    public static boolean enableRedirectSpmTracker(Map<String, String> map) {
        // Only the exact value "1" under "toSpm" enables redirection; a null map, a missing key or
        // any other value gives false.
        if (map == null) {
            return false;
        }
        if (Constants.VAL_REDIRECT_SPM_TRACKER.equals(map.get(Constants.KEY_REDIRECT_SPM_TRACKER))) {
            return true;
        }
        return false;
    }

    /**
     * 是否开启埋点打平
     * @param spm
     * @return
     */
    public static boolean enableTracertVstClkMix2Spm(String spm) {
        UEPNebulaConfig uepNebulaConfig = UEP.getConfig().queryNebulaConfig();
        // Gives false when no nebula config is available, so a missing config never turns
        // flattening on.
        return uepNebulaConfig != null && uepNebulaConfig.enableTracertVstClkMix2Spm(spm);
    }

    /**
     * sdkParam是否存在埋点的开关，如果不存在，返回false
     *
     * @param sdkParam
     * @return true, 开启
     */
    public static boolean isUepSwitchOpen(Map<String, String> sdkParam) {
        if (sdkParam == null) {
            return false;
        }
        // Only "1" (ACTION_SWITCH) counts as open; a stored "0" or "2" (ACTION_VERIFY), a missing
        // key or a null map all give false.
        return "1".equals(sdkParam.get(UEPSpmTrackerSwitchConfig.KEY_STATUS));
    }

    /**
     * sdkParam存在埋点的开关时直接使用，如果不存在，按配置判断;开关为1返回true;否则返回false
     *
     * @param sdkParam
     * @param source 对应的spmtracker的参数
     * @param pageSpm 页面spm
     * @param logMap 扩展参数，可以传null
     * @return
     */
    public static boolean isUepSwitchOpen2(Map<String, String> sdkParam, String source, String pageSpm,
                                           Map<String, String> logMap) {
        boolean switchStatus;
        // Any stored value overrides the config, even "0": {"switch_status":"0"} returns false
        // without calling checkSwitch. Only a null map or a missing key falls back to the config,
        // where only ACTION_SWITCH (1) gives true.
        if ((sdkParam == null) || (!sdkParam.containsKey(UEPSpmTrackerSwitchConfig.KEY_STATUS))) {
            int switchLimit = UEP.getConfig().queryUEPSpmTrackerSwitchConfig().checkSwitch(source, pageSpm, logMap);
            LoggerFactory.getTraceLogger().debug("ConfigUtils", "switch = " + switchLimit + ", redirectSpmTracker, " + pageSpm);
            switchStatus = (UEPSpmTrackerSwitchConfig.ACTION_SWITCH == switchLimit);
        } else {
            switchStatus = "1".equals(sdkParam.get(UEPSpmTrackerSwitchConfig.KEY_STATUS));
        }
        return switchStatus;
    }

    public static boolean isUepSwitchOpen3(String actionType, String spm, Map<String, String> logMap) {
        int switchStatus = UEP.getConfig().queryUEPSpmTrackerSwitchConfig().checkSwitch(actionType, spm, logMap);
        LoggerFactory.getTraceLogger().debug("ConfigUtils", "switch = " + switchStatus + ", redirectSpmTracker, " + spm);
        return UEPSpmTrackerSwitchConfig.ACTION_SWITCH == switchStatus;
    }

    /**
     * 小程序只处理manual和mix, H5全部处理
     *
     * 0不用设置switch_status
     *
     * @param sdkParam
     * @param pageType
     * @param combineType
     * @param pageSpm
     * @param logMap
     */
    public static void putUepSwitch(Map<String, String> sdkParam, final UEPPageEvent.PageType pageType,
                                    String combineType, String pageSpm, Map<String, String> logMap) {

        UEPSpmTrackerSwitchConfig config = UEP.getConfig().queryUEPSpmTrackerSwitchConfig();

        // && binds tighter than ||, so this reads as (tiny page with manual or mix combine type)
        // or any H5 page; a tiny page with any other combine type is skipped.
        if (UEPPageEvent.PageType.PageTypeTiny == pageType && (UEPBehavior.CombineType.CombineTypeManual.value().equals(combineType) || UEPBehavior.CombineType.CombineTypeMix.value().equals(combineType))
                || UEPPageEvent.PageType.PageTypeH5 == pageType) {
            // 手动或混合的小程序页面，或者H5，检查pageMonitor开关

            int switchLimit = config.checkSwitch(pageSpm, UEPSpmTrackerSwitchConfig.PAGEMONITOR, logMap);
            // ACTION_NONE (0) is never written, so the key stays absent and a later
            // isUepSwitchOpen2 falls back to the config.
            if (switchLimit != UEPSpmTrackerSwitchConfig.ACTION_NONE) {
                sdkParam.put(UEPSpmTrackerSwitchConfig.KEY_STATUS, String.valueOf(switchLimit));
            }
        }
    }

    public static void removeConfigKey(Map<String, String> sdkParam) {
        if (sdkParam != null) {
            // Removing both control keys makes later isUepSwitchOpen2 calls on this map consult
            // the config and makes enableRedirectSpmTracker return false.
            if (sdkParam.containsKey(Constants.KEY_REDIRECT_SPM_TRACKER)) {
                sdkParam.remove(Constants.KEY_REDIRECT_SPM_TRACKER);
            }
            if (sdkParam.containsKey(UEPSpmTrackerSwitchConfig.KEY_STATUS)) {
                sdkParam.remove(UEPSpmTrackerSwitchConfig.KEY_STATUS);
            }
        }
    }

    public static void putUepSwitch(Map<String, String> sdkParam, final String pageSpm, String actionType,
                                       Map<String, String> logMap) {
        // An empty page spm, a null action type or a null map makes this a no-op.
        if (pageSpm == null || pageSpm.length() == 0 || actionType == null || sdkParam == null) {
            return;
        }
        if (UEPSpmTrackerSwitchConfig.EXPOSURE.equals(actionType) || UEPSpmTrackerSwitchConfig.CLICKED.equals(actionType)) {
            UEPSpmTrackerSwitchConfig config = UEP.getConfig().queryUEPSpmTrackerSwitchConfig();

            int switchLimit = config.checkSwitch(pageSpm, actionType, logMap);
            // Runs only for exposure or clicked. Unlike the page overload, the result is stored
            // even when it is ACTION_NONE, so a later isUepSwitchOpen2 sees "0" and returns false
            // instead of consulting the config.
            sdkParam.put(UEPSpmTrackerSwitchConfig.KEY_STATUS, String.valueOf(switchLimit));
        }
    }
}
