/*
 * Adds page-level logging parameters from an H5 page to the sdkParams of click and exposure
 * models. addNebulaParams copies page data into a map, and each key is gated by isExpoClkParam in
 * the nebula config. checkUepSwitchBeforeEmit decides per model type, page type and combine type
 * whether those parameters and a "toSpm" flag are added. It then always records the UEP switch.
 * parseNewChinfo separately pulls the newChinfo value out of the "param5" field of JSAPI data.
 */
package com.alipay.mobile.uep.jsapi;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.appcenter.util.H5AppUtil;
import com.alipay.mobile.nebula.log.H5Logger;
import com.alipay.mobile.nebula.provider.H5LogProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.ConfigUtils;
import com.alipay.mobile.uep.config.UEPNebulaConfig;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPPageEvent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SpmParamsAdapter {

    /**
     * Returns null when the H5 service is not found; callers use the result only as a presence
     * check before reading the log context.
     */
    private static H5LogProvider getLogProvider() {
        H5LogProvider logProvider = null;
        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        if (h5Service != null) {
            logProvider = (H5LogProvider) h5Service.getProviderManager().getProvider(H5LogProvider.class.getName());
        }
        return logProvider;
    }

    /**
     * Writes into the caller's map and returns nothing. A null page adds no keys at all, and a
     * null config adds only the keys before the first config check.
     */
    public static void addNebulaParams(H5Page page, H5PageData data, Map<String, String> sdkParams, String bizScenario) {
        if (page == null) {
            return;
        }
        UEPNebulaConfig queryNebulaConfig = UEP.getConfig().queryNebulaConfig();

        if (data != null) {
            //插入数据请修改该方法！！！

            if (!TextUtils.isEmpty(data.getReleaseType())) {
                sdkParams.put("log_release_type", data.getReleaseType());
            }
            String publicId = data.getPublicId();
            // publicId and isTinyApp are put before the config check and without an empty check,
            // so these keys can hold null values.
            sdkParams.put("publicId", publicId);
            sdkParams.put("isTinyApp", data.getIsTinyApp());
            // Returning here also skips the page-level keys after the data block, so a missing
            // config leaves only the first three keys.
            if (queryNebulaConfig == null) {
                return;
            }
            if (queryNebulaConfig.isExpoClkParam("url")) {
                sdkParams.put("url", H5Utils.getMaxLogStr(data.getPageUrl()));
            }

            if (queryNebulaConfig.isExpoClkParam("bizScenario")) {
                sdkParams.put("bizScenario", bizScenario);
            }

            if (queryNebulaConfig.isExpoClkParam("title")) {
                String title = data.getTitle();
                try {
                    // Strips surrounding whitespace and then every space, comma and newline: " My,
                    // Page\n" becomes "MyPage". A null or empty title is put unchanged.
                    if (!TextUtils.isEmpty(title)) {
                        title = title.trim();
                        title = title.replace(" ", "");
                        title = title.replace(",", "");
                        title = title.replace("\n", "");
                    }
                } catch (Exception e) {
                    H5Log.e("SpmParamsAdapter", e);
                }
                sdkParams.put("title", title);
            }

            if (queryNebulaConfig.isExpoClkParam("isNebulaX")) {
                sdkParams.put("isNebulaX", data.isNebulaX() ? "YES" : "NO");
            }

            if (queryNebulaConfig.isExpoClkParam("psd")) {
                String offline = H5Utils.getString(page.getParams(), "offlineHost");
                // Whether the page params carry an "offlineHost" value is passed to getPsd as a
                // boolean.
                String psd = H5Logger.getPsd(data, !TextUtils.isEmpty(offline));
                sdkParams.put("psd", psd);
            }

            if (queryNebulaConfig.isExpoClkParam("h5SessionToken")) {
                sdkParams.put("h5SessionToken", "H5Session" + data.getH5SessionToken());
            }

            if (queryNebulaConfig.isExpoClkParam("h5Token")) {
                sdkParams.put("h5Token", data.getH5Token());
            }

            //token字段
            if (queryNebulaConfig.isExpoClkParam("token")) {
                sdkParams.put("token", data.getToken());
            }

            if (queryNebulaConfig.isExpoClkParam("hasSubPackages")) {
                sdkParams.put("hasSubPackages", data.hasSubPackages() ? "YES" : "NO");
            }

            //referer
            if (queryNebulaConfig.isExpoClkParam("referer")) {
                sdkParams.put("referer", H5Utils.getMaxLogStr(data.getReferUrl()));
            }

            //webViewType
            if (queryNebulaConfig.isExpoClkParam("webViewType")) {
                sdkParams.put("webViewType", data.getWebViewType());
            }

            //openApp appId
            if (queryNebulaConfig.isExpoClkParam("openAppId")) {
                sdkParams.put("openAppId", data.getOpenAppId());
            }

            if (queryNebulaConfig.isExpoClkParam("customParams")) {
                // Stays empty if encoding throws for any reason, including a null value. Otherwise
                // UTF-8 form encoding applies, so "a b&c" is stored as "a+b%26c".
                String customParamsEnc = "";
                try {
                    String customParams = data.getCustomParams();
                    customParamsEnc = URLEncoder.encode(customParams, "utf-8");
                } catch (Exception e) {
                    H5Log.e("SpmParamsAdapter", e);
                }
                sdkParams.put("customParams", customParamsEnc);
            }

            // Both IDs are computed together when either key is enabled, and both map keys
            // ("viewId", "refviewId") are always written, even if only one was enabled.
            if (queryNebulaConfig.isExpoClkParam("viewID") || queryNebulaConfig.isExpoClkParam("refViewID")) {
                String viewID = "";
                String refViewID = "";
                boolean isH5Activity = data.getBooleanExtra("isH5Activity", false);

                // For H5 activities, each ID comes from the cleaned page or referer URL. When that
                // URL is empty, the ID falls back to the log context, and only if a log provider
                // exists.
                if (isH5Activity) {
                    if (TextUtils.isEmpty(data.getPageUrl())) {
                        if (getLogProvider() != null) {
                            viewID = LoggerFactory.getLogContext().getContextParam("viewID");
                        }
                    } else {
                        //获取去参数的URL
                        viewID = H5Utils.getCleanUrl(data.getPageUrl());
                        if (H5Logger.enableStockTradeLog()) {
                            // With stock-trade logging enabled, the computed viewID is written
                            // back into the log context for later reads.
                            LoggerFactory.getLogContext().putContextParam("viewID", viewID);
                        }
                    }

                    if (TextUtils.isEmpty(data.getReferUrl())) {
                        if (getLogProvider() != null) {
                            refViewID = LoggerFactory.getLogContext().getContextParam("refViewID");
                        }
                    } else {
                        //获取去参数的URL
                        refViewID = H5Utils.getCleanUrl(data.getReferUrl());
                        // Unlike the viewID write-back above, this write also requires a log
                        // provider.
                        if (H5Logger.enableStockTradeLog() && getLogProvider() != null) {
                            LoggerFactory.getLogContext().putContextParam("refViewID", refViewID);
                        }
                    }

                } else if (getLogProvider() != null) {
                    viewID = LoggerFactory.getLogContext().getContextParam("viewID");
                    refViewID = LoggerFactory.getLogContext().getContextParam("refViewID");
                }

                sdkParams.put("viewId", viewID);
                sdkParams.put("refviewId", refViewID);
            }

            // For the optional IDs from here on, empty values leave the key absent rather than
            // storing an empty string.
            if (queryNebulaConfig.isExpoClkParam("shopId") && !TextUtils.isEmpty(data.getShopId())) {
                sdkParams.put("shopId", data.getShopId());
            }

            if (queryNebulaConfig.isExpoClkParam("nbPluginId") && !TextUtils.isEmpty(data.getNbPluginId())) {
                sdkParams.put("nbPluginId", data.getNbPluginId());
            }
            if (queryNebulaConfig.isExpoClkParam("nbPluginVersion") && !TextUtils.isEmpty(data.getNbPluginVersion())) {
                sdkParams.put("nbPluginVersion", data.getNbPluginVersion());
            }
            if (queryNebulaConfig.isExpoClkParam("xContentVersion") && !TextUtils.isEmpty(data.getXContentVersion())) {
                sdkParams.put("xContentVersion", data.getXContentVersion());
            }

            if (queryNebulaConfig.isExpoClkParam("eagleId") && !TextUtils.isEmpty(data.getEagleId())) {
                sdkParams.put("eagleId", data.getEagleId());
            }

            if (queryNebulaConfig.isExpoClkParam("requestId") && !TextUtils.isEmpty(data.getRequestId())) {
                sdkParams.put("requestId", data.getRequestId());
            }

            if (queryNebulaConfig.isExpoClkParam("spmId") && !TextUtils.isEmpty(data.getSpmId())) {
                sdkParams.put("spmId", data.getSpmId());
            }
        }
        // Reached also when data is null, so the page-level keys below can be added without page
        // data as long as a config exists.
        if (queryNebulaConfig == null) {
            return;
        }
        if (queryNebulaConfig.isExpoClkParam("package_nick")) {
            sdkParams.put("package_nick", BundleUtils.getString(page.getParams(), "package_nick"));
        }

        if (queryNebulaConfig.isExpoClkParam("sourceId")) {
            // Read from a static field on H5AppUtil, not from this page's data.
            sdkParams.put("sourceId", H5AppUtil.secAppId);
        }
        if (queryNebulaConfig.isExpoClkParam("ucWebViewVersion")) {
            sdkParams.put("ucWebViewVersion", H5Utils.getUcVersion());
        }
    }

    /**
     * 根据开关增加nebula参数，并写入UEP开关
     */
    public static void checkUepSwitchBeforeEmit(UEPBaseModel model, H5Page page, H5PageData h5PageData, String bizScenario) {
        boolean enableTracertVstClkMix2Spm = false;
        String eventType = null;
        final Map<String, String> params = model.params;
        String appId = "";
        if (params != null) {
            appId = params.get("appId");
        }
        if (TextUtils.isEmpty(appId) && h5PageData != null) {
            appId = h5PageData.getAppId();
        }
        if (model instanceof UEPClickModel) {
            if (UEPBehavior.CombineType.CombineTypeMix.value().equals(model.combineType)) {
                enableTracertVstClkMix2Spm = ConfigUtils.enableTracertVstClkMix2Spm(appId);
            }
            eventType = "clicked";
        } else if (model instanceof UEPExposureModel) {
            if (UEPPageEvent.PageType.PageTypeH5 == model.pageType) {
                boolean enableTracertH5MmaExpo = UEP.getConfig().queryBoolConfig("enable_tracert_h5_mma_expo", true);
                boolean mmaExpo = model.sdkParams != null && model.sdkParams.containsKey("mmaExpo")
                        && Boolean.valueOf(model.sdkParams.get("mmaExpo"));
                //根据SPM曝光是否使用MMA，以及配置开关，决定是否录入到SPM种子
                enableTracertVstClkMix2Spm = !UEPBehavior.CombineType.CombineTypeManual.value().equals(model.combineType)
                        && mmaExpo && enableTracertH5MmaExpo;
            } else if (UEPPageEvent.PageType.PageTypeTiny == model.pageType) {
                if (UEPBehavior.CombineType.CombineTypeMix.value().equals(model.combineType)) {
                    UEPNebulaConfig nebulaConfig = UEP.getConfig().queryNebulaConfig();
                    enableTracertVstClkMix2Spm = nebulaConfig != null && nebulaConfig.enableTracertTinyMMAExpo(appId);
                }
            }
            // Models that are neither clicks nor exposures keep a null eventType, which still
            // reaches putUepSwitch.
            eventType = "exposure";
        }
        if (enableTracertVstClkMix2Spm) {
            if (model.sdkParams == null) {
                model.sdkParams = new HashMap<>();
            }
            // "toSpm" is set after addNebulaParams, so it is present even when addNebulaParams
            // returned early or added nothing.
            addNebulaParams(page, h5PageData, model.sdkParams, bizScenario);
            model.sdkParams.put("toSpm", "1");
        }

        // Always runs, whether or not parameters were added; sdkParams may still be null here.
        ConfigUtils.putUepSwitch(model.sdkParams, model.spm, eventType, model.params);
    }

    /**
     * 从param5中解析newChinfo，写入sdkParams
     */
    public static void parseNewChinfo(UEPBaseModel model, JSONObject paramData) {
        if (paramData == null || !paramData.containsKey("param5")) {
            return;
        }
        String param5 = paramData.getString("param5");
        if (TextUtils.isEmpty(param5) || !param5.contains("newChinfo")) {
            return;
        }

        String newChinfo = null;
        try {
            // Segments are separated by '^'. For "a=1^newChinfo=xyz" the value is "xyz". A
            // matching segment with no '=' is taken whole, because indexOf returns -1 and the
            // substring starts at 0. If several segments match, the last one wins.
            String[] split = param5.split("\\^");
            for (String s : split) {
                if (!TextUtils.isEmpty(s) && s.contains("newChinfo")) {
                    newChinfo = s.substring(s.indexOf("=") + 1);
                }
            }
        } catch (StringIndexOutOfBoundsException sbe) {
            LoggerFactory.getTraceLogger().debug("SpmParamsAdapter", "parseNewChinfo error, param5 = " + param5);
        }

        if (!TextUtils.isEmpty(newChinfo)) {
            // sdkParams is created only when a non-empty value was found, so models without
            // newChinfo keep a null map.
            if (model.sdkParams == null) {
                model.sdkParams = new HashMap<>();
            }
            model.sdkParams.put("newChinfo", newChinfo);
        }
    }
}
