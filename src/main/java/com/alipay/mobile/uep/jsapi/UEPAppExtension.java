/*
 * Sets per-app flags in an app's start params when the app finishes loading, but only while UEP
 * runs in combine mode. uepCombineMode is on when the app's presence in exceptApps differs from
 * defaultValue. For example, with defaultValue true, an unlisted app gets the flag and a listed
 * one does not. enableUEPMode follows the same rule with exceptUEPApps and the enableUEPMode
 * setting. With no CombineModeConfig, only uepCombineMode is set. Flags are written only when
 * true, never as false.
 */
package com.alipay.mobile.uep.jsapi;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppLoadResult;
import com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uepconfig.pojo.CombineModeConfig;

public class UEPAppExtension implements AppOnLoadResultPoint {

    @Override
    public void onInitialized() {

    }

    @Override
    public void onLoadResult(App app, AppLoadResult result) {
        try {
            String appId = app.getAppId();
            if (UEP.isCombineMode()) {
                boolean uepCombineMode = false;
                boolean enableUEPMode = false;
                CombineModeConfig combineModeConfig = UEP.getConfig().get(CombineModeConfig.class);
                if (combineModeConfig != null) {
                    if ((!combineModeConfig.exceptApps.contains(appId) && combineModeConfig.defaultValue)
                            || (combineModeConfig.exceptApps.contains(appId) && !combineModeConfig.defaultValue))
                    {
                        uepCombineMode = true;
                    }

                    if ((!combineModeConfig.exceptUEPApps.contains(appId) && combineModeConfig.enableUEPMode)
                            || (combineModeConfig.exceptUEPApps.contains(appId) && !combineModeConfig.enableUEPMode))
                    {
                        enableUEPMode = true;
                    }
                } else {
                    uepCombineMode = true;
                }
                if (uepCombineMode) {
                    LoggerFactory.getTraceLogger().debug("UEPAppExtension", "onLoadResult, appId = " + app.getAppId() + ", appType = " + app.getAppType());
                    app.getStartParams().putBoolean("uepCombineMode", true);
                }
                if (enableUEPMode) {
                    LoggerFactory.getTraceLogger().debug("UEPAppExtension", "onLoadResult,enableUEPMode,  appId = " + app.getAppId() + ", appType = " + app.getAppType());
                    app.getStartParams().putBoolean("enableUEPMode", true);
                }
            }
        } catch (Throwable e) {
            // Any exception or error, such as a null start-params bundle or exception list, is
            // logged as a warning and never reaches the app loader.
            LoggerFactory.getTraceLogger().warn("UEPAppExtension", e);
        }
    }

    @Override
    public void onFinalized() {

    }
}
