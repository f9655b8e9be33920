/*
 * Holds SPM tracker settings that start at built-in defaults and are replaced from JSON strings
 * parsed with fastjson. update reads the main config: the Nebula switch and blacklist, the gpath
 * limits and the torch stack hours. It also pushes chinfo chain length limits into the
 * SpmTrackIntegrator singleton. updateAdCloneConfig and updateSpmOfflineList parse their own
 * payloads into the ad rules used by needClone and the three offline sets used by isOffline. The
 * offline sets only grow, because updates add to them and nothing clears them.
 */
package com.alipay.mobile.monitor.track.tracker.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.monitor.track.spm.SpmTrackIntegrator;
import com.alipay.mobile.monitor.track.spm.SpmUtils;
import com.alipay.mobile.monitor.track.tracker.config.pojo.SpmOfflineConfigPOJO;
import com.alipay.mobile.monitor.track.tracker.config.pojo.SpmTrackerAdRules;
import com.alipay.mobile.monitor.track.tracker.config.pojo.SpmTrackerConfigPOJO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SpmTrackerConfigImpl implements SpmTrackerConfig {
    /**
     * Replaced by the parsed list in update, which also empties it first, so a config without a
     * Nebula blacklist leaves no entries.
     */
    private List<String> blackList = new ArrayList<String>();
    private boolean nebulaSpmEnabled = true;

    /**
     * Defaults: 5 * 1024 = 5120 for the gpath length and 120 items; 200 each for the SCM and ext
     * lengths.
     */
    private int gPathMaxLength = 5 * 1024;
    private int gPathMaxItemCount = 120;
    private int gPathSCMMaxLength = 200;
    private int gPathExtMaxLength = 200;
    /**
     * Kept as an int from the config; isTorchJudgeClickSpm reports true only for exactly 1, so
     * both 0 and 2 mean false.
     */
    private int torchJudgeClickSpm = 1;
    /**
     * Defaults to 5 * 1024 = 5120 hours until update supplies a value.
     */
    private int torchStackMaxRemainHours = 5 * 1024;

    /**
     * Copy-on-write sets let isOffline read while updateSpmOfflineList adds entries.
     */
    private Set<String> clickedOfflineSpms = new CopyOnWriteArraySet<>();
    private Set<String> exposureOfflineSpms = new CopyOnWriteArraySet<>();
    private Set<String> pageMonitorOfflineSpms = new CopyOnWriteArraySet<>();

    private SpmTrackerAdRules adRules;

    public SpmTrackerConfigImpl() {
    }


    @Override
    public boolean isInNebulaSpmBehaviorBlackList(String spmId) {
        // A null or empty id is never blacklisted.
        return !TextUtils.isEmpty(spmId) && blackList.contains(spmId);
    }

    private static boolean isYesValue(String onlineValue) {
        // Case-insensitive, so "YES" and "Yes" enable the switch, while anything else, null
        // included, disables it.
        return "yes".equalsIgnoreCase(onlineValue);
    }

    private boolean matchesOfflineType(String spm, String offlineType) {
        if(TextUtils.isEmpty(spm) || TextUtils.isEmpty(offlineType)) {
            return false;
        }
        // Only "clicked", "exposure" and "pageMonitor" are recognized; any other type matches
        // nothing.
        switch (offlineType) {
            case "clicked":
                return clickedOfflineSpms.contains(spm);
            case "exposure":
                return exposureOfflineSpms.contains(spm);
            case "pageMonitor":
                return pageMonitorOfflineSpms.contains(spm);
        }
        return false;
    }

    @Override
    public boolean enableNebulaSpmBehavior() {
        return nebulaSpmEnabled;
    }

    @Override
    public int getGPathMaxLength() {
        return gPathMaxLength;
    }

    @Override
    public int getGPathMaxItemCount() {
        return gPathMaxItemCount;
    }

    @Override
    public int getGPathSCMMaxLength() {
        return gPathSCMMaxLength;
    }

    @Override
    public int getGPathExtMaxLength() {
        return gPathExtMaxLength;
    }

    @Override
    public boolean isTorchJudgeClickSpm() {
        return 1 == torchJudgeClickSpm;
    }

    @Override
    public int getTorchStackMaxRemainHours() {
        return torchStackMaxRemainHours;
    }

    @Override
    public boolean needClone(Behavor behavor) {
        // Until ad rules have been parsed, no behavior is cloned.
        if (adRules != null) {
            return adRules.needClone(behavor);
        }
        return false;
    }

    public boolean isOffline(String spm, String offlineType) {
        // 带有N的spm匹配补丁规则
        if (matchesOfflineType(spm, offlineType)) {
            return true;
        }
        // When the exact spm is not listed, the spm returned by SpmUtils.getMatchedSpm is checked
        // in its place, but only if it contains "N".
        String virtualSpm = SpmUtils.getMatchedSpm(spm);
        if (!TextUtils.isEmpty(virtualSpm) && virtualSpm.contains("N")) {
            return matchesOfflineType(virtualSpm, offlineType);
        }
        return false;
    }

    public void update(String contactConfig) {
        LoggerFactory.getTraceLogger().debug("SpmTrackerConfigImpl", "SpmTrackerConfig update, config: " + contactConfig);
        blackList.clear();
        SpmTrackerConfigPOJO configPOJO = JSON.parseObject(contactConfig, SpmTrackerConfigPOJO.class);
        if (configPOJO != null) {
            if (configPOJO.spmBuilderLoggerForNebulaConfig != null) {
                // Recomputed only when the Nebula section is present; a section without isEnable
                // turns the switch off.
                nebulaSpmEnabled = isYesValue(configPOJO.spmBuilderLoggerForNebulaConfig.isEnable);
                if (configPOJO.spmBuilderLoggerForNebulaConfig.blackList != null) {
                    blackList = configPOJO.spmBuilderLoggerForNebulaConfig.blackList;
                }
            }
            //gpath配置
            if (configPOJO.torchGuidePathConfig != null) {
                // All five gpath limits are replaced together whenever the section is present,
                // taking whatever values the parsed section holds.
                gPathMaxLength = configPOJO.torchGuidePathConfig.max_length;
                gPathMaxItemCount = configPOJO.torchGuidePathConfig.max_torch_item_count;
                gPathSCMMaxLength = configPOJO.torchGuidePathConfig.max_scm_length;
                torchJudgeClickSpm = configPOJO.torchGuidePathConfig.is_judge_click_spm;
                gPathExtMaxLength = configPOJO.torchGuidePathConfig.max_ext_limit_length;
            }
            // Assigned whenever the config parses, independent of the section checks around it.
            torchStackMaxRemainHours = configPOJO.torchStackMaxRemainHours;

            //chinfo链路配置
            if (configPOJO.chinfoChainConfig != null) {
                int chainItemLength = configPOJO.chinfoChainConfig.chain_item_max_length;
                // These limits are not stored here; they go straight to the integrator singleton.
                SpmTrackIntegrator.getInstance().setChinfoMaxLength(chainItemLength);

                int chainRpcReturnItemLength = configPOJO.chinfoChainConfig.chain_return_item_max_length;
                SpmTrackIntegrator.getInstance().setChinfoMaxLengthForRpc(chainRpcReturnItemLength);
            }
        }
    }


    public void updateAdCloneConfig(String adRulesConfig) {
        if (TextUtils.isEmpty(adRulesConfig)) {
            return;
        }
        try {
            // A parse failure is logged and leaves the previous rules in place; an empty string is
            // ignored before parsing.
            adRules = JSON.parseObject(adRulesConfig, SpmTrackerAdRules.class);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().debug("SpmTrackerConfigImpl", "SpmTrackerAdRules update, config: " + adRulesConfig);
        }
    }

    public void updateSpmOfflineList(String spmOfflineListConfig) {
        if (TextUtils.isEmpty(spmOfflineListConfig)) {
            return;
        }
        try {
            SpmOfflineConfigPOJO configPOJO = JSON.parseObject(spmOfflineListConfig, SpmOfflineConfigPOJO.class);
            if (configPOJO != null) {
                if (configPOJO.clicked != null) {
                    // Entries are merged into the existing sets, so an spm once listed stays
                    // offline for the life of this instance; parse errors are swallowed and change
                    // nothing.
                    clickedOfflineSpms.addAll(configPOJO.clicked);
                }
                if (configPOJO.exposure != null) {
                    exposureOfflineSpms.addAll(configPOJO.exposure);
                }
                if (configPOJO.pageMonitor != null) {
                    pageMonitorOfflineSpms.addAll(configPOJO.pageMonitor);
                }
            }
        } catch (Throwable e) {
        }
    }
}
