/*
 * Shared config keys, their default values and parameter-map keys. ConfigUtils reads the redirect
 * key and value pair, and several CONFIG_ keys pair with a DEFAULT_ constant of the same suffix
 * while others have none.
 */
package com.alipay.mobile.uep.config;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    /**
     * ConfigUtils.enableRedirectSpmTracker treats only the value "1" under this key as on, and
     * removeConfigKey deletes the key from sdkParam.
     */
    public static final String KEY_REDIRECT_SPM_TRACKER = "toSpm";
    public static final String VAL_REDIRECT_SPM_TRACKER = "1";

    /**
     * Built with an instance-initializer subclass of ArrayList; final fixes only the reference, so
     * any caller can still add to or remove from this shared three-element list.
     */
    public static final List<String> NEBULA_PARAMS = new ArrayList<String>() {{

        add("log_release_type");

        add("publicId");
        add("isTinyApp");

    }};

    /**
     * 是否开启torch启动app操作
     */
    public static final String CONFIG_ENABLE_TORCH_START_APP_OP = "enable_torch_start_app_op";
    public static final boolean DEFAULT_ENABLE_TORCH_START_APP_OP = false;

    /**
     * 小程序tracert是否上报mmaExpo
     */
    public static final String CONFIG_ENABLE_TRACERT_TA_MMA_EXPO = "enable_tracert_ta_mma_expo";

    /**
     * h5是否上报mmaExpo
     */
    public static final String CONFIG_ENABLE_TRACERT_H5_MMA_EXPO = "enable_tracert_h5_mma_expo";
    public static final boolean DEFAULT_ENABLE_TRACERT_H5_MMA_EXPO = true;

    /**
     * 是否开启埋点vst和clk打平到spm
     */
    public static final String CONFIG_ENABLE_TRACERT_VST_CLK_MIX2SPM = "enable_tracert_vst_clk_mix2spm";

    /**
     * 标签spm,名称为tagSpmPage, 参数为:
     * noContact
     * noLogPv
     */
    public static final String TAG_SPM_PAGE = "tagSpmPage";
    /**
     * Values expected under the tagSpmPage key; each has its own CONFIG_DISABLE_ key, and both of
     * those keys default to false.
     */
    public static final String TAG_SPM_PAGE_NO_CONTACT = "noContact";
    public static final String TAG_SPM_PAGE_NO_LOG_PV = "noLogPv";
    public static final String CONFIG_DISABLE_TAG_SPM_PAGE_NO_CONTACT = "offline_tagPage_noContact";
    public static final boolean DEFAULT_CONFIG_DISABLE_TAG_SPM_PAGE_NO_CONTACT = false;
    public static final String CONFIG_DISABLE_TAG_SPM_PAGE_NO_LOG_PV = "offline_tagPage_noLogPv";
    public static final boolean DEFAULT_CONFIG_DISABLE_TAG_SPM_PAGE_NO_LOG_PV = false;

    /**
     * 曝光限制白名单
     */
    public static final String CONFIG_UEP_2_SPM_EXPO_LIMIT_WHITE_LIST = "uep_expo_limit_white_list";

    /**
     * 曝光去重白名单
     */
    public static final String CONFIG_UEP_EXPOSE_ONCE_WHITE_LIST = "uep_expose_once_white_list";

    /**
     * 是否关闭小程序页面mix spm
     */
    public static final String CONFIG_DISABLE_TINY_PAGE_MIX_SPM = "disable_tiny_page_mix_spm";

    /**
     * uepSwitch曝光限制
     */
    public static final String CONFIG_UEP_SWITCH_EXPO_LIMIT = "antlog_uep_switch_expo_limit";
    public static final boolean DEFAULT_CONFIG_UEP_SWITCH_EXPO_LIMIT = true;

    /**
     * 是否开启torchPage使用G路径
     */
    public static final String CONFIG_ENABLE_TORCH_FILTER_PAGE_GET_G_PATH = "enable_torch_filter_page_get_g_path";
    public static final boolean DEFAULT_ENABLE_TORCH_FILTER_PAGE_GET_G_PATH = true;

    /**
     * torch参数长度限制:默认200
     */
    public static final int DEFAULT_TORCH_PARAM_MAX_LEN = 200;

    public static final String KEY_MMA_EXPO = "mmaExpo";
}
