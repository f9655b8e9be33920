/*
 * Holds a string set loaded from a JSON array and checked by spm. UEPConfigImpl uses three
 * instances for its exposure and mix-spm lists.
 */
package com.alipay.mobile.uepconfig;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.uep.config.UEPListConfig;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * expoOnceWhiteList、expoLimitWhiteList、tinyPageMix2SpmBlackList
 */
public class UEPListConfigImpl implements UEPListConfig {
    private Set<String> items = new HashSet<>();

    /**
     * 加载列表
     *
     * @param key key
     * @param config 列表
     */
    public final void loadList(String key, String config) {
        // The set is cleared before parsing, so invalid JSON leaves it empty, or holding only the
        // elements added before the failure.
        items.clear();

        try {
            JSONArray jsonArray = JSON.parseArray(config);
            for (int i = 0; i < jsonArray.size(); i++) {
                items.add(jsonArray.getString(i));
            }
        } catch (Throwable e) {
            UEPUtils.mtBizReport("config_parse_error, key = " + key, e);
        }
    }

    /**
     * 检查是否在列表里边
     *
     * @param spm spm
     * @return true:在列表，false:不在列表
     */
    @Override
    public boolean inList(String spm) {
        if (TextUtils.isEmpty(spm)) {
            return false;
        }

        // The lookup uses the spm returned by UEPUtils.getMatchedSpm, while items are stored
        // exactly as given in the config.
        String spm0 = UEPUtils.getMatchedSpm(spm);
        return items.contains(spm0);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }
}
