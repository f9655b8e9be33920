/*
 * Keeps behaviour switches for the tracker, filled from configuration strings. update reads a JSON
 * object for the click delay switch and for global SpmTracker flags. updateSpmContactWhiteList
 * adds spm values to a white list, and updateSwitchedManualEvents rebuilds a map from event id to
 * a set of spm values. The query methods only read this state.
 */
package com.alipay.mobile.monitor.track.tracker.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.wallet.spmtracker.SpmTracker;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.spm.SpmUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BehaviorTrackerConfig 的实现类
 */
public class BehaviorTrackerConfigImpl implements BehaviorTrackerConfig {

    /**
     * 是否开启业务点击延迟
     */
    private boolean enableBizClickDelay = true;
    /**
     * spm 串联白名单
     */
    private Set<String> spmContactWhiteList = new CopyOnWriteArraySet<>();
    /**
     * 手工打点控制事件动态开关 {eventId=>{spm1,spm2}}
     */
    private Map<String, Set<String>> switchedManualEvents = new HashMap<>();

    /**
     * The last parsed config starts as an empty object, so the has() checks in update always have
     * an object to read.
     */
    private JSONObject behaviorConfig = new JSONObject();

    @Override
    public boolean enableBizClickDelay() {
        return enableBizClickDelay;
    }

    @Override
    public boolean inSpmContactList(String spm) {
        if (TextUtils.isEmpty(spm)) {
            return false;
        }
        return spmContactWhiteList.contains(spm);
    }

    @Override
    public boolean isSwitchedManualEvent(String spm, String eventId) {
        if (spm == null || eventId == null) {
            return false;
        }
        // The spm is normalized with SpmUtils.getMatchedSpm before the lookup, unlike
        // inSpmContactList, which needs an exact match.
        String matchedSpm = SpmUtils.getMatchedSpm(spm);
        if (switchedManualEvents.containsKey(eventId)) {
            return switchedManualEvents.get(eventId).contains(matchedSpm);
        }
        return false;
    }

    public void update(final String behaviorTrackConfig) {
        LoggerFactory.getTraceLogger().debug("BehaviorTrackerConfigImpl", "behaviorTrackConfig=" + behaviorTrackConfig);
        if (!TextUtils.isEmpty(behaviorTrackConfig)) {
            try {
                // On a parse error the previous object is kept, and the flags below are applied
                // from it.
                behaviorConfig = new JSONObject(behaviorTrackConfig);
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("BehaviorTrackerConfigImpl", "convert to json error");
            }
            // This flag is set for every non-empty config, whatever its content.
            SpmTracker.setEnableVersion87(true);
            // The presence of the key alone turns the flag off; its value is not read.
            if (behaviorConfig.has("disableGetLoggingInfo")) {
                SpmTracker.setEnableGetCurrentPageInfo(false);
            }
            try {
                if (behaviorConfig.has("enableBizClickDelay")) {
                    // Only the value "no" changes the switch, and nothing in this class sets it
                    // back to true, so it stays off after later updates.
                    if ("no".equals(behaviorConfig.getString("enableBizClickDelay"))) {
                        enableBizClickDelay = false;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新spm串联配置
     */
    public void updateSpmContactWhiteList(String spmContactConfig) {
        if (TextUtils.isEmpty(spmContactConfig)) {
            return;
        }
        try {
            List<String> spmList = JSON.parseArray(spmContactConfig, String.class);
            // Entries are only added, never removed; the set drops duplicates, and parse errors
            // are ignored.
            spmContactWhiteList.addAll(spmList);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 更新手工打点控制事件Spm配置信息
     */
    public void updateSwitchedManualEvents(String config) {
        try {
            // The map is cleared before parsing, so a malformed config leaves it empty or partly
            // filled. Each value must be a JSON array, e.g. {"e1":["a.b","c.d"]} maps e1 to {a.b,
            // c.d}.
            switchedManualEvents.clear();
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(config);
            for (String key : json.keySet()) {
                switchedManualEvents.put(key, new HashSet<>(JSON.parseArray(json.getString(key),String.class)));
            }
        } catch (Throwable ignore) {
        }
    }
}
