/*
 * Decides which app ids are allowed from a JSON config with an enable_all flag and white_list and
 * black_list arrays. loadConfig replaces the flag and both sets, and isAllowed reads them. Until a
 * non-empty config is loaded, every id is refused.
 */
package com.alipay.mobile.uepconfig;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class AppIdConfigImpl implements AppIdConfig{

    private boolean enableAll;
    private Set<String> whiteList = new HashSet<String>();
    private Set<String> blackList = new HashSet<String>();

    @Override
    public final void loadConfig(String config) {
        // An empty config returns early, so the previous flag and lists stay in force.
        if (TextUtils.isEmpty(config)){
            return;
        }
        JSONObject jsonObject = JSON.parseObject(config);
        enableAll = jsonObject.getBooleanValue("enable_all");
        whiteList.clear();
        // The list is read as text and parsed again as an array; a missing or empty value leaves
        // the set empty after the clear above.
        String whiteListStr = jsonObject.getString("white_list");
        if (!TextUtils.isEmpty(whiteListStr)){
            JSONArray array = JSON.parseArray(whiteListStr);
            if (array != null){
                for (int i = 0; i < array.size(); i++){
                    whiteList.add(array.getString(i));
                }
            }
        }
        blackList.clear();
        String blackListStr = jsonObject.getString("black_list");
        if (!TextUtils.isEmpty(blackListStr)){
            JSONArray array = JSON.parseArray(blackListStr);
            if (array != null){
                for (int i = 0; i < array.size(); i++){
                    blackList.add(array.getString(i));
                }
            }
        }
    }

    @Override
    public final boolean isAllowed(String appId) {
        if (TextUtils.isEmpty(appId)){
            return false;
        }
        // The black list is checked before enable_all, so it wins: with enable_all true and
        // black_list ["a"], "a" is refused and "b" allowed.
        if (blackList.size() > 0 && blackList.contains(appId)){
            return false;
        }
        if (enableAll){
            return true;
        } else if (whiteList.size() > 0 && whiteList.contains(appId)){
            return true;
        }
        return false;
    }
}
