/*
 * Holds torch settings parsed from JSON: IPV page rules, a blacklist of spm prefixes, a cap on ext
 * info length and an exposure spm list. update parses a base IPV config. It then fetches each
 * config named in that config's config_key list, from the given ConfigService or else from
 * SimpleConfigGetter, and merges its match_spms and pattern_spms into the base.
 * updateTorchExpoSpmList sorts exposure entries by dot-segment count into root, group, page and
 * item sets plus a prefix set. isInTorchExpoSpmList checks those sets from broadest to narrowest.
 */
package com.alipay.mobile.monitor.track.tracker.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.base.config.SimpleConfigGetter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.spm.SpmUtils;
import com.alipay.mobile.monitor.track.tracker.config.pojo.IPVConfigPOJO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TorchConfigImpl implements TorchConfig {
    private IPVConfigPOJO ipvConfig;
    private List<String> torchBlackList;
    /**
     * Defaults to 10 * 1024 = 10240 until updateTorchLogExinfoMaxLength parses a number.
     */
    private int torchLogExtInfoMaxLength = 10 * 1024;
    /**
     * Holds the "a.b" prefix of every three- or four-segment entry; page and item lookups are
     * tried only under these prefixes.
     */
    private Set<String> expoPrefixes = new HashSet<String>();
    private Set<String> expoRootSpms = new HashSet<String>();
    private Set<String> expoGroupSpms = new HashSet<String>();
    private Set<String> expoPageSpms = new HashSet<String>();
    private Set<String> expoItemSpms = new HashSet<String>();

    public TorchConfigImpl() {
    }

    @Override
    public boolean isIPVPage(String eventId) {
        if (ipvConfig == null) {
            return false;
        } else if (eventId == null) {
            return false;
        } else {
            // The id splits at its first dot, which must be neither first nor last: "a1.b2.c3"
            // gives group "a1" and page "b2.c3", while "a1." or ".b2" returns false.
            int indexOf = eventId.indexOf(".");
            if (indexOf > 0 && indexOf < eventId.length() - 1) {
                String group = eventId.substring(0, indexOf);
                String page = eventId.substring(indexOf + 1);
                List<String> matchSpms = this.ipvConfig.match_spms.get(group);
                if (matchSpms != null && matchSpms.contains(page)) {
                    return true;
                }
                // Patterns are prefixes tested against the whole eventId, not only its page part.
                List<String> patternSpms = this.ipvConfig.pattern_spms.get(group);
                if (patternSpms != null && !patternSpms.isEmpty()) {
                    for (String pattern : patternSpms) {
                        if (eventId.startsWith(pattern)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isInTorchBlackList(String eventId) {
        if (torchBlackList != null) {
            for (String black : torchBlackList) {
                // The appended dot keeps entry "a1" from matching ids such as "a12.x"; null
                // entries are skipped.
                if (black != null && eventId.startsWith(black + ".")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getTorchLogExtInfoMaxLength() {
        return torchLogExtInfoMaxLength;
    }

    @Override
    public boolean isInTorchExpoSpmList(String spm) {
        if (TextUtils.isEmpty(spm)) {
            return false;
        }
        String[] spmArray = spm.split("\\.");
        // Ids with fewer than three segments are rejected before any set is checked, so "a1.b2" is
        // false even when "a1" is a listed root.
        if (spmArray.length < 3) {
            return false;
        }

        if (spmArray[2] == null) {
            return false;
        }

        if (expoRootSpms.contains(spmArray[0])) {
            return true;
        }
        if (expoGroupSpms.contains(spmArray[0] + "." + spmArray[1])) {
            return true;
        }
        // Example: with entries "a1.b2.c3" and "a1.b2.c3.d4", the spm "a1.b2.c3_x" keeps "c3" from
        // before the underscore and matches page "a1.b2.c3".
        if (expoPrefixes.contains(spmArray[0] + "." + spmArray[1])) {
            if (spmArray.length == 3 && spmArray[2] != null) {
                String page = spmArray[2].split("_")[0];
                String pageSpm = spmArray[0] + "." + spmArray[1] + "." + page;
                return expoPageSpms.contains(pageSpm);
            } else if (spmArray.length == 4 && spmArray[2] != null && spmArray[3] != null) {
                String page = spmArray[2].split("_")[0];
                if (expoPageSpms.contains(spmArray[0] + "." + spmArray[1] + "." + page)) {
                    return true;
                }
                // The fourth segment is normalized by SpmUtils.getStandardSpmD before the item
                // lookup.
                String id = SpmUtils.getStandardSpmD(spmArray[3]);
                String itemSpm = spmArray[0] + "." + spmArray[1] + "." + page + "." + id;

                return expoItemSpms.contains(itemSpm);
            }
        }
        // Ids under a listed prefix with five or more segments also end here as false.
        return false;
    }

    public void update(String torchconfig, ConfigService configService) {
        LoggerFactory.getTraceLogger().debug("TorchConfig", "TorchConfig=" + torchconfig);
        try {
            // If parsing throws, the previous ipvConfig stays, and the loop below still merges
            // extra configs into it.
            this.ipvConfig = JSON.parseObject(torchconfig, IPVConfigPOJO.class);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("TorchConfig", t);
        }

        if (this.ipvConfig != null && this.ipvConfig.config_key != null && !this.ipvConfig.config_key.isEmpty()) {
            for (String configKey : this.ipvConfig.config_key) {
                String config;
                if (configService == null) {
                    config = SimpleConfigGetter.INSTANCE.getConfig(configKey);
                } else {
                    // A key with a null config is skipped; a key whose config fails to parse is
                    // logged and the loop moves on.
                    config = configService.getConfig(configKey);
                }

                if (config != null) {
                    try {
                        IPVConfigPOJO ipvConfigPOJO = JSON.parseObject(config, IPVConfigPOJO.class);
                        // putAll lets a later key replace a group's list from earlier keys or from
                        // the base config rather than append to it.
                        this.ipvConfig.match_spms.putAll(ipvConfigPOJO.match_spms);
                        this.ipvConfig.pattern_spms.putAll(ipvConfigPOJO.pattern_spms);
                    } catch (Throwable t) {
                        LoggerFactory.getTraceLogger().error("UEPComputeConfigImpl", t);
                    }
                }
            }
        }
    }

    public void updateTorchBlackList(String val) {
        LoggerFactory.getTraceLogger().debug("TorchConfig", "torch_gpath_balck_spma_list=" + val);
        try {
            // On a parse failure the previous blacklist is kept.
            torchBlackList = JSON.parseArray(val, String.class);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TorchConfig", e);
        }
    }

    public void updateTorchLogExinfoMaxLength(String val) {
        try {
            // A null or non-numeric value throws NumberFormatException, which is logged and keeps
            // the previous cap.
            torchLogExtInfoMaxLength = Integer.valueOf(val);
        } catch (NumberFormatException e) {
            LoggerFactory.getTraceLogger().error("TorchConfig", e);
        }
    }

    public void updateTorchExpoSpmList(String val) {
        LoggerFactory.getTraceLogger().debug("TorchConfig", "torch_expo_spm_list=" + val);
        try {
            // All sets are cleared before parsing, so a list that parses to nothing or fails to
            // parse turns exposure matching off entirely.
            expoRootSpms.clear();
            expoGroupSpms.clear();
            expoPageSpms.clear();
            expoItemSpms.clear();
            expoPrefixes.clear();

            List<String> torchExpoSpmList = JSON.parseArray(val, String.class);
            if (torchExpoSpmList == null || torchExpoSpmList.size() == 0) {
                return;
            }

            for (String expoSpm : torchExpoSpmList) {
                String[] spmArray = expoSpm.split("\\.");
                int len = spmArray.length;
                // Entries with more than four segments are ignored; three- and four-segment
                // entries also record their "a.b" prefix.
                switch (len) {
                    case 1:
                        expoRootSpms.add(expoSpm);
                        break;
                    case 2:
                        expoGroupSpms.add(expoSpm);
                        break;
                    case 3:
                        expoPrefixes.add(spmArray[0] + "." + spmArray[1]);
                        expoPageSpms.add(expoSpm);
                        break;
                    case 4:
                        expoPrefixes.add(spmArray[0] + "." + spmArray[1]);
                        expoItemSpms.add(expoSpm);
                        break;
                }

            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TorchConfig", e);
        }
    }
}
