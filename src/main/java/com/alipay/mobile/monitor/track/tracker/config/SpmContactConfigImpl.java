/*
 * Holds spm blacklists parsed from one JSON config. Three plain sets are chosen by a type name,
 * and an ext map ties an spm to one parameter key and its blocked values. update replaces all
 * lists together. The first inBlackList method checks a set by type, and the second matches one
 * parameter from the caller's map against the ext entry.
 */
package com.alipay.mobile.monitor.track.tracker.config;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.spm.SpmUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SPM 串联各个部件的配置实现
 */
public class SpmContactConfigImpl implements SpmContactConfig {

    private static final String TAG = "SpmContactConfigImpl";
    private Set<String> pageMonitorBlackList = new HashSet<>();
    private Set<String> clickedBlackList = new HashSet<>();
    private Set<String> uepPageBlackList = new HashSet<>();
    /**
     * Maps an spm to a pair of parameter key and blocked values; if an spm appears twice in the
     * config, only its last entry is kept.
     */
    private Map<String, Pair<String, Set<String>>> extBlackList = new HashMap<>();

    @Override
    public boolean inBlackList(String spm, String type) {
        if (TextUtils.isEmpty(spm) || TextUtils.isEmpty(type)) {
            return false;
        }
        // Only the clicked lookup normalizes the spm through SpmUtils.getMatchedSpm; pageMonitor
        // and uepPage need an exact match, and any other type gives false.
        if ("pageMonitor".equals(type)) {
            return pageMonitorBlackList.contains(spm);
        } else if ("clicked".equals(type)) {
            String matchedSpm = SpmUtils.getMatchedSpm(spm);
            return clickedBlackList.contains(matchedSpm);
        } else if ("uepPage".equals(type)) {
            return uepPageBlackList.contains(spm);
        }
        return false;
    }

    public void update(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = JSON.parseObject(config);
            // A null parse result returns before anything is cleared, so the old lists stay.
            if (json == null) {
                return;
            }
            // All lists are cleared before refilling. A key missing from the new config empties
            // its list, and an error partway through leaves the lists partly filled.
            pageMonitorBlackList.clear();
            clickedBlackList.clear();
            uepPageBlackList.clear();
            extBlackList.clear();
            if (json.containsKey("pageMonitor")) {
                JSONArray pageMonitorArray = json.getJSONArray("pageMonitor");
                if (pageMonitorArray != null && pageMonitorArray.size() > 0) {
                    for (int i = 0; i < pageMonitorArray.size(); i++) {
                        pageMonitorBlackList.add(pageMonitorArray.getString(i));
                    }
                }
            }
            if (json.containsKey("clicked")) {
                JSONArray clickdArray = json.getJSONArray("clicked");
                if (clickdArray != null && clickdArray.size() > 0) {
                    for (int i = 0; i < clickdArray.size(); i++) {
                        clickedBlackList.add(clickdArray.getString(i));
                    }
                }
            }
            if (json.containsKey("uepPage")) {
                JSONArray uepArray = json.getJSONArray("uepPage");
                // This list is replaced with a new set rather than filled in place like the two
                // lists above.
                uepPageBlackList = toStringSet(uepArray);
            }
            if (json.containsKey("ext")) {
                JSONArray objectArray = json.getJSONArray("ext");
                if (objectArray != null && objectArray.size() > 0) {
                    for (int i = 0; i < objectArray.size(); i++) {
                        JSONObject object = objectArray.getJSONObject(i);
                        String spm = object.getString("spm");
                        String key = object.getString("key");
                        Set<String> vals = toStringSet(object.getJSONArray("val"));
                        extBlackList.put(spm, new Pair<>(key, vals));
                    }
                }
            }
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error(TAG, "update error, config = " + config);
        }
    }

    /**
     * A null or empty array yields an empty set, never null.
     */
    private static Set<String> toStringSet(JSONArray jsonArray) {
        Set<String> set = new HashSet<>();
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                set.add(jsonArray.getString(i));
            }
        }
        return set;
    }

    @Override
    public boolean inBlackList(String spm, Map<String, String> params) {
        // Example: with the ext entry {spm:a.b, key:scm, val:[x,y]}, params {scm=x} give true,
        // while {scm=z} or params without scm give false.
        if (TextUtils.isEmpty(spm) || params == null || !extBlackList.containsKey(spm)) {
            return false;
        }
        Pair<String, Set<String>> extBlackConfig = extBlackList.get(spm);
        if (extBlackConfig == null) {
            return false;
        }
        String key = params.get(extBlackConfig.first);
        if (key == null || extBlackConfig.second == null) {
            return false;
        }
        return extBlackConfig.second.contains(key);
    }
}
