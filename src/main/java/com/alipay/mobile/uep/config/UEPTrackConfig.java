/*
 * Config value read under "uep_track_config": a per-action-type SPM regex blacklist checked by
 * isBlockSpm, plus boolean feature flags whose field initializers give their starting values.
 */
package com.alipay.mobile.uep.config;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.event.UEPBehavior;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用埋点配置
 */
@UEPConfig.Key("uep_track_config")
public class UEPTrackConfig implements UEPConfig.Value {
    /**
     * action黑名单, key=action类型, value=spm pattern
     * 过滤逻辑: spm满足pattern, 则过滤该spm
     */
    public Map<String, List<String>> blacklist;

    /**
     * Looks up the patterns for the event's type and returns true at the first match.
     * Pattern.matches needs the whole spm to match, so "a1\\.b2\\..*" blocks "a1.b2.c3" while "b2"
     * alone does not. Null or empty patterns and a null spm are skipped, and no entry for the type
     * gives false.
     */
    public boolean isBlockSpm(final UEPBehavior event) {
        if (blacklist != null && blacklist.containsKey(event.getType())) {
            List<String> blockPatterns = blacklist.get(event.getType());
            if (blockPatterns != null) {
                for (String spmPattern : blockPatterns) {
                    try {
                        if (spmPattern != null && spmPattern.length() > 0
                            && event.getSpm() != null && Pattern.matches(spmPattern, event.getSpm())) {
                            return true;
                        }
                    } catch (Throwable ignored) {
                        // A malformed pattern throws inside Pattern.matches; it is logged, and the
                        // loop moves on to the next pattern instead of blocking.
                        LoggerFactory.getTraceLogger().warn("UEPTrackConfig", ignored);
                    }
                }
            }
        }

        return false;
    }

    /**
     * 过滤空spm曝光
     */
    public boolean filterEmptySpmExposure = true;

    public List<String> blockPromptList;

    /**
     * 是否重定向监控事件
     */
    public boolean redirectMonitorEvents = true;

    /**
     * 是否重定向到SpmTracker上报
     */
    public boolean redirectSpmTracker = true;

    /**
     * 是否跳过ViewPage滚动
     */
    public boolean skipViewPageScroll = true;

    // 是否手动周期触发
    public boolean manualPeriodTrigger = false;

    // 是否使用唯一entityId
    public boolean useUniqueEntityId = true;

    /**
     * 是否前缀匹配
     */
    public boolean aixPrefixMatch = true;

    /**
     * 重置曝光去重的cache
     */
    public boolean resetExposeCache = true;

    public boolean resetPageIfTokenChanged = true;
}
