/*
 * Exposes compute settings read from a JSON string parsed into ComputeConfigPOJO. loadConfig swaps
 * in the parsed object, and each accessor reads one field from the current object, some turning
 * text fields into flags. isIgnorePage combines hard-coded page names with the page and sub-page
 * ignore lists from the config to decide whether a page event is skipped.
 */
package com.alipay.mobile.uepconfig;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.config.UEPComputeConfig;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uepconfig.pojo.ComputeConfigPOJO;

import java.util.List;

public class UEPComputeConfigImpl implements UEPComputeConfig {

    /**
     * Starts as a default-constructed POJO, which the accessors read until a load succeeds.
     */
    private ComputeConfigPOJO config = new ComputeConfigPOJO();

    /**
     * 用于解析json字符串成一个bean
     * @param configStr 配置json字符串
     */
    public final void loadConfig(String configStr){
        LoggerFactory.getTraceLogger().debug("UEPComputeConfig", "uepComputeConfig="+configStr);
        try {
            // If parsing throws or yields null, the previous config stays in place.
            ComputeConfigPOJO parsed = JSON.parseObject(configStr, ComputeConfigPOJO.class);
            if (parsed != null) {
                config = parsed;
            }
        } catch (Throwable throwable){
            LoggerFactory.getTraceLogger().error("UEPComputeConfigImpl", throwable);
        }
    }

    @Override
    public boolean autoEndSubPage() {
        return config.autoEndSubPage;
    }

    @Override
    public boolean clearAction() {
        return config.clearAction;
    }

    @Override
    public boolean clearWhenReachLimitSize() {
        // Opt-in rule: only "yes" in any case turns this on, so null or other text leaves it off;
        // disableTorch, filterManualClick and reportWhenReachLimitSize follow the same rule.
        return "yes".equalsIgnoreCase(config.torchClearStack);
    }

    @Override
    public boolean click2Manual() {
        // Opt-out rule: only "no" in any case turns this off, so a missing value counts as on;
        // h5Page2Manual and tinyPage2Manual follow the same rule.
        return !"no".equalsIgnoreCase(config.h5Click2Manual);
    }

    @Override
    public boolean disableTorch() {
        return "yes".equalsIgnoreCase(config.disableTorch);
    }

    @Override
    public boolean fillSubPageToken() {
        return config.fillSubPageToken;
    }

    @Override
    public boolean filterManualClick() {
        return "yes".equalsIgnoreCase(config.filterManualClick);
    }

    @Override
    public List<String> getClickCountXpathIgnoreList() { return config.clickCountXpathIgnoreList; }

    @Override
    public int getTorchLimitSize() {
        return config.torchLimitSize;
    }

    @Override
    public boolean h5Page2Manual() {
        return !"no".equalsIgnoreCase(config.h5Page2Manual);
    }

    @Override
    public boolean isIgnorePage(UEPPageEvent pageEvent) {
        // Fixed names are checked first and need no config: a login page without a sub-page token,
        // three activity name prefixes on native pages, a capture activity with no spm and no
        // sub-page name, and two named activities.
        if ("com.eg.android.AlipayGphone.AlipayLogin".equals(pageEvent.getPageName()) && pageEvent.getSubPageToken() == null){
            return true;
        }
        if (pageEvent.getPageType() == UEPPageEvent.PageType.PageTypeNative && pageEvent.getPageName() != null && pageEvent.getPageName().startsWith("com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaActivity")){
            return true;
        }
        if (pageEvent.getPageType() == UEPPageEvent.PageType.PageTypeNative && pageEvent.getPageName() != null && pageEvent.getPageName().startsWith("com.alipay.mobile.nebulax.xriver.activity.XRiverActivity")){
            return true;
        }
        if (pageEvent.getPageType() == UEPPageEvent.PageType.PageTypeNative && pageEvent.getPageName() != null && pageEvent.getPageName().startsWith("com.alipay.mobile.nebulax.xriver.activity.XRiverRenderActivity")){
            return true;
        }
        if (pageEvent.getPageType() == UEPPageEvent.PageType.PageTypeNative && pageEvent.getPageName() != null  && pageEvent.getSpm() == null &&pageEvent.getPageName().startsWith("com.alipay.mobile.scan.as.main.MainCaptureActivity") && pageEvent.getSubPageName() == null){
            return true;
        }
        if ("com.alipay.mobile.appstoreapp.ui.InsertAppActivity".equals(pageEvent.getPageName()) ||
                "com.alipay.mobile.share.ui.activity.SharePreTransparencyActivity".equals(pageEvent.getPageName())){
            return true;
        }

        // The config lists split on the sub-page token: without a token the page name is matched
        // against pageIgnoreList, with one the sub-page name against subPageIgnoreList. For
        // example, page "P" listed in pageIgnoreList is ignored only while its sub-page token is
        // null.
        if (pageEvent.getSubPageToken() == null && pageEvent.getPageName() != null){
            List<String> pageIgnoreList = config.pageIgnoreList;
            if (pageIgnoreList != null && pageIgnoreList.contains(pageEvent.getPageName())){
                return true;
            }
        }
        if (pageEvent.getSubPageToken() != null && pageEvent.getSubPageName() != null){
            List<String> subPageIgnoreList = config.subPageIgnoreList;
            if (subPageIgnoreList != null && subPageIgnoreList.contains(pageEvent.getSubPageName())){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean reportWhenReachLimitSize() {
        return "yes".equalsIgnoreCase(config.torchReportStackSize);
    }

    @Override
    public boolean resetAllAfterEnd() {
        return config.resetAllAfterEnd;
    }

    @Override
    public boolean tinyPage2Manual() {
        return !"no".equalsIgnoreCase(config.tinyPage2Manual);
    }
}
