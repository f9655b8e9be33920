package com.alipay.mobile.uep.config;

import com.alipay.mobile.uep.event.UEPPageEvent;

public interface UEPTorchConfig {
    /**
     * appId 黑名单
     * @param appId
     * @return
     */
    boolean isInAppIdBlacklist(String appId);

    /**
     * torch G路径步长
     * @return step
     */
    int getTorchGPathStep();

    /**
     * Token switch for all pages, plus a per-spm variant for finer control.
     */
    boolean isEnablePageTokenAll();
    boolean isEnablePageTokenBySpm(String spm);

    boolean isIPVPage(UEPPageEvent page);
}
