/*
 * Decides whether a behavior record should also be copied to the ad stream, by matching its ext
 * params against configured key groups. needClone reads the record's ext params, the
 * "relatedClicks" entry of its ext params 5 and its behaviour type, then asks Rules to match in
 * three ways: top-level keys, JSON-encoded sub-params, and the ext maps of related clicks. A match
 * clones non-"ad" records, while "ad" records follow bizAdClone. Any throwable during matching is
 * logged and reported, and the record is not cloned.
 */
package com.alipay.mobile.monitor.track.tracker.config.pojo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.monitor.track.spm.SpmUtils;

import java.util.List;
import java.util.Map;

/**
 * spm数据克隆到ad专享流的配置信息
 */
public class SpmTrackerAdRules {

    /**
     * Master switch: when false, needClone returns false for every record before any rule is
     * looked at.
     */
    public boolean adCloneAll = true;
    /**
     * Consulted only for records whose behaviour type is "ad" and that matched a rule.
     */
    public boolean bizAdClone = false;
    /**
     * With no rules configured nothing is cloned.
     */
    public Rules rules;

    public boolean needClone(Behavor behavor) {
        Map<String, String> params = behavor.getExtParams();
        String relatedClicks = behavor.getExtParams5().get("relatedClicks");
        String type = behavor.getBehaviourPro();
        //未开启ad数据流
        if (!adCloneAll) {
            return false;
        }
        // Empty ext params stop here, so a record cannot match through relatedClicks alone.
        if (params == null || params.isEmpty() || rules == null) {
            return false;
        }
        try {
            // Checks run top-level keys, then sub-keys, then related clicks, and the first true
            // one short-circuits the rest.
            if (rules.matchKeys(params) || rules.matchSubKeys(params) || rules.matchRelatedClicks(relatedClicks)) {
                if ("ad".equals(type)) {
                    return bizAdClone;
                } else {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error("SpmTrackerAdRules", "match ad rules error", throwable);
            SpmUtils.reportAdCloneError(throwable);
        }
        return false;
    }

    public static class Rules {
        /**
         * Groups of keys: a group matches when params contain every key in it, and matchKeys is
         * true when any group matches; e.g. [["a","b"],["c"]] matches {a,b,x} or {c} but not {a}.
         */
        public List<List<String>> keys;
        /**
         * Names of params whose values are JSON objects; each decoded object is tested against the
         * key groups.
         */
        public List<String> subKeys;

        private static boolean matchAllKeys(List<String> keys, Map<String, String> params) {
            // An empty or null group never matches, so it cannot act as a match-all rule.
            if (params == null || params.isEmpty() || keys == null || keys.isEmpty()) {
                return false;
            }
            for (String key : keys) {
                if (!params.containsKey(key)) {
                    return false;
                }
            }
            return true;
        }

        public boolean matchKeys(Map<String, String> params) {
            if (params == null) {
                return false;
            }
            if (this.keys == null) {
                return false;
            }
            for (List<String> keys : this.keys) {
                if (matchAllKeys(keys, params)) {
                    return true;
                }
            }
            return false;
        }

        public boolean matchSubKeys(Map<String, String> params) {
            if (params == null) {
                return false;
            }
            if (this.subKeys == null) {
                return false;
            }
            for (String subKey : this.subKeys) {
                Map<String, String> subParams = null;
                try {
                    // A parse failure is only logged and leaves subParams null, so matchKeys is
                    // false and the loop moves to the next sub-key.
                    subParams = JSON.parseObject(params.get(subKey),new TypeReference<Map<String, String>>(){});
                } catch (Throwable throwable) {
                    LoggerFactory.getTraceLogger().error("SpmTrackerAdRules", "matchSubKeys error", throwable);
                }
                if (params.containsKey(subKey) && matchKeys(subParams)) {
                    return true;
                }
            }
            return false;
        }

        private boolean matchRelatedClicks(String relatedClickStr) {
            if (TextUtils.isEmpty(relatedClickStr)) {
                return false;
            }
            try {
                // The string is parsed as a JSON array of RelatedClick and only each item's ext
                // map is tested, with the same key and sub-key rules; a parse failure is logged
                // and counts as no match.
                List<RelatedClick> relatedClicks = JSON.parseArray(relatedClickStr, RelatedClick.class);
                if (relatedClicks == null || relatedClicks.isEmpty()) {
                    return false;
                }
                for (RelatedClick relatedClick : relatedClicks) {
                    if (matchKeys(relatedClick.ext) || matchSubKeys(relatedClick.ext)) {
                        return true;
                    }
                }
            } catch (Throwable throwable) {
                LoggerFactory.getTraceLogger().error("SpmTrackerAdRules", "match related clicks error", throwable);
            }
            return false;
        }
    }

}
