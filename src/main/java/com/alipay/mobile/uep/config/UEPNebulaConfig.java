/*
 * Answers per SPM or URL whether tiny-app mmaExpo and vst/clk flattening are enabled, and
 * classifies page and expo/click parameter keys.
 */
package com.alipay.mobile.uep.config;

public interface UEPNebulaConfig {

    /**
     * 小程序tracert是否上报mmaExpo
     *
     * @return
     */
    boolean enableTracertTinyMMAExpo(final String spmOrUrl);

    boolean enableTracertVstClkMix2Spm(final String spmOrUrl);

    boolean isPageParam(final String key);

    boolean isExpoClkParam(final String key);
}
