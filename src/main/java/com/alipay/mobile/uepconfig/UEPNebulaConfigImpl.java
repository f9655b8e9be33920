/*
 * Answers Nebula tracking questions from two parameter-name sets and two per-appId switches.
 * loadConfig fills the sets from a JSON object with "page" and "expo_clk" arrays. The update
 * methods pass raw strings to the AppIdConfig instances, and the query methods only read these
 * structures.
 */
package com.alipay.mobile.uepconfig;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.config.UEPNebulaConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * nebula配置
 */
public class UEPNebulaConfigImpl implements UEPNebulaConfig {
    private Set<String> pageParams = new HashSet<>();
    private Set<String> expoClkParams = new HashSet<>();

    private AppIdConfig vstClkMix2SpmConfig = new AppIdConfigImpl();
    private AppIdConfig tracertMMAExpoConfig = new AppIdConfigImpl();

    public final void updateVstClkMix2Spm(String config) {
        vstClkMix2SpmConfig.loadConfig(config);
    }

    public final void updateTracertMMAExpo(String config) {
        tracertMMAExpoConfig.loadConfig(config);
    }

    /**
     * 加载Nebula参数配置
     *
     * @param config 配置字符串
     */
    public final void loadConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }

        // The sets are cleared only after the config parses to an object, so empty input keeps the
        // previous sets.
        JSONObject jsonObject = JSON.parseObject(config);
        if (jsonObject == null) {
            return;
        }

        pageParams.clear();
        expoClkParams.clear();

        // Each array is optional; when parseArray yields null, that set stays empty after the
        // clear above.
        JSONArray pageArray = JSON.parseArray(jsonObject.getString("page"));
        if (pageArray != null) {
            for (int i = 0; i < pageArray.size(); i++) {
                pageParams.add(pageArray.getString(i));
            }
        }

        JSONArray clkArray = JSON.parseArray(jsonObject.getString("expo_clk"));
        if (clkArray != null) {
            for (int i = 0; i < clkArray.size(); i++) {
                expoClkParams.add(clkArray.getString(i));
            }
        }
    }

    @Override
    public boolean enableTracertTinyMMAExpo(String appId) {
        // The decision is delegated to the AppIdConfig filled by updateTracertMMAExpo.
        return tracertMMAExpoConfig.isAllowed(appId);
    }

    @Override
    public boolean enableTracertVstClkMix2Spm(String appId) {
        return vstClkMix2SpmConfig.isAllowed(appId);
    }

    @Override
    public boolean isExpoClkParam(String key) {
        return !TextUtils.isEmpty(key) && expoClkParams.contains(key);
    }

    @Override
    public boolean isPageParam(String key) {
        // A null or empty key, or an empty page set, returns false without a lookup.
        if (TextUtils.isEmpty(key) || pageParams.size() == 0) {
            return false;
        }

        return pageParams.contains(key);
    }
}
