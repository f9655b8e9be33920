/*
 * Parses a JSON array of strings into a black list and hands it out through getBlackList, which
 * returns null until loadBlackList has read a non-empty string.
 */
package com.alipay.mobile.uepconfig;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.uep.config.UEPBatchExposeConfig;

import java.util.ArrayList;
import java.util.List;

public class UEPBatchExposeConfigImpl implements UEPBatchExposeConfig {

    public List<String> blackList;

    public final void loadBlackList(String config) {
        if (TextUtils.isEmpty(config)){
            return;
        }
        JSONArray array = JSON.parseArray(config);
        // Each load builds a fresh list, replacing the old one rather than adding to it.
        blackList = new ArrayList<String>();
        for (Object item : array){
            blackList.add((String) item);
        }
    }

    @Override
    public List<String> getBlackList() {
        return blackList;
    }
}
