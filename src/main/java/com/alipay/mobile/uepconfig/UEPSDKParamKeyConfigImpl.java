/*
 * Decides whether a parameter name belongs to the SDK. It checks a fixed built-in set and a custom
 * set that parseConfig replaces from a JSON array of names.
 */
package com.alipay.mobile.uepconfig;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.uep.config.UEPSDKParamKeyConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * SDK参数Key配置的默认实现
 */
public class UEPSDKParamKeyConfigImpl implements UEPSDKParamKeyConfig {
    private Set<String> customParams = new HashSet<>();

    /**
     * These built-in names always count as SDK params, whatever the config says.
     */
    private Set<String> defaultParams = new HashSet<String>() {{
        add("url");
        add("fullUrl");
        add("mPageState");
        add("mBizScenario");
        add("appId");
        add("version");
        add("__tracert_sequence");
        add("__tracert_sequence_id");
        add("__tracert_event_sequence");
        add("sdkVersion");
        add("publicId");
    }};

    public final void parseConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }

        JSONArray jsonArray = JSON.parseArray(config);
        // A null or empty array keeps the previous custom set; for example, "[]" cannot clear it.
        if (jsonArray == null || jsonArray.size() == 0) {
            return;
        }

        customParams.clear();

        for (int i = 0; i < jsonArray.size(); i++) {
            customParams.add(jsonArray.getString(i));
        }
    }

    @Override
    public boolean isSdkParam(String param) {
        // A name matches if either set contains it, so the custom set can only add names.
        return defaultParams.contains(param) || customParams.contains(param);
    }
}
