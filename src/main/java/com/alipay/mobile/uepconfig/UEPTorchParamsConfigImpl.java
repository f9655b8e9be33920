/*
 * Holds parsed torch-parameter settings and answers two queries for a normalized spm: which
 * parameter keys to keep exactly, and whether the spm falls under a configured prefix. init parses
 * a JSON string into TorchParamsPOJO and rebuilds every lookup structure from it. Prefixes are
 * bucketed by how many dot-separated parts they have, and exact keys are indexed by spm.
 * getExactKeys and isPrefix only read these structures and expect parts to be the normalized spm
 * split on dots.
 */
package com.alipay.mobile.uepconfig;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.config.UEPTorchParamsConfig;
import com.alipay.mobile.uepconfig.pojo.TorchParamsPOJO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UEPTorchParamsConfigImpl implements UEPTorchParamsConfig {
    private TorchParamsPOJO torchParams;
    /**
     * Keys added for every spm; init may replace this set with the one held by the parsed config.
     */
    private Set<String> globalKeys = new HashSet<String>();
    /**
     * Raw prefix list; isPrefix uses it only to return false early when no prefixes are
     * configured.
     */
    private List<String> spmsPrefixes = new ArrayList<String>();
    private Set<String> singlePartPrefixes = new HashSet<String>();
    private Set<String> twoPartPrefixes = new HashSet<String>();
    private Set<String> threePartPrefixes = new HashSet<String>();
    private Set<String> fourPartPrefixes = new HashSet<String>();
    /**
     * Maps an exact spm, or a first-level spm part, to its exact keys; all spms from one KeysBean
     * share the same set instance.
     */
    private Map<String,Set<String>> keysBySpm = new HashMap<String, Set<String>>();

    /**
     * Merges the keys configured for the first part alone with those for the whole spm into a
     * fresh set, so the shared sets in keysBySpm are never changed. parts must hold at least one
     * element.
     */
    private Set<String> getKeysForSpm(String normalizeSpm, String[] parts) {
        Set<String> res = new HashSet<String>();
        if(keysBySpm.containsKey(parts[0])) {  //一级spm配置全部解析
            res.addAll(keysBySpm.get(parts[0]));
        }
        if(keysBySpm.containsKey(normalizeSpm)) {
            res.addAll(keysBySpm.get(normalizeSpm));
        }
        return res;
    }

    /**
     * 参数精确满足keys_exact配置的key值中的一个
     */
    @Override
    public Set<String> getExactKeys(String normalizeSpm, String[] parts) {
        Set<String> res = getKeysForSpm(normalizeSpm, parts);
        // Global keys go on top of the spm-specific ones; res is always a new set, so adding here
        // leaves the stored sets untouched.
        if(null != globalKeys && !globalKeys.isEmpty()) {
            res.addAll(globalKeys);
        }
        return res;
    }

    @Override
    public boolean isPrefix(String normalizeSpm, String[] parts) {
        if(TextUtils.isEmpty(normalizeSpm)) {
            return false;
        }
        if(spmsPrefixes.size() == 0) {
            return false;
        }
        // Only two- and four-part spms can match. For parts a.b.c.d, a match on a, a.b, a.b.c or
        // a.b.c.d is enough; for a.b, a match on a or a.b. Three-part prefixes therefore only
        // apply to four-part spms.
        switch (parts.length) {
            case 1:
                return false;
            case 2:  //一级spm配置全部解析
                return singlePartPrefixes.contains(parts[0]) || twoPartPrefixes.contains(normalizeSpm);
            case 3:
                return false;
            case 4:
                return singlePartPrefixes.contains(parts[0]) || twoPartPrefixes.contains(parts[0] + "." + parts[1])
                        || threePartPrefixes.contains(parts[0] + "." + parts[1] + "." + parts[2]) || fourPartPrefixes.contains(normalizeSpm);
            default:
                return false;
        }
    }

    public final void init(String configItem) {
        LoggerFactory.getTraceLogger().debug("UEPTorchParamsConfigImpl", "config init = " + configItem);
        try {
            // If parsing yields null, the method returns before clearing, so the previous
            // configuration stays in effect; a parse exception likewise leaves it untouched.
            torchParams = JSON.parseObject(configItem, TorchParamsPOJO.class);
            if (torchParams == null) return;
            spmsPrefixes.clear();
            singlePartPrefixes.clear();
            twoPartPrefixes.clear();
            threePartPrefixes.clear();
            fourPartPrefixes.clear();
            keysBySpm.clear();
            globalKeys.clear();
            if(torchParams.getGlobalKeys() != null){
                globalKeys = torchParams.getGlobalKeys();
            }
            if(torchParams.getSpms_prefix() != null && torchParams.getSpms_prefix().size() > 0) {
                spmsPrefixes.addAll(torchParams.getSpms_prefix());
                for(String spmPrefix : torchParams.getSpms_prefix()) {
                    if(!TextUtils.isEmpty(spmPrefix)) {
                        // Split on a literal dot; prefixes with more than four parts fall through
                        // the switch and are ignored.
                        String[] parts = spmPrefix.split("\\.");
                        switch (parts.length){
                            case 1:
                                singlePartPrefixes.add(parts[0]);
                                break;
                            case 2:
                                twoPartPrefixes.add(parts[0] + "." + parts[1]);
                                break;
                            case 3:
                                threePartPrefixes.add(parts[0] + "." + parts[1] + "." + parts[2]);
                                break;
                            case 4:
                                fourPartPrefixes.add(parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3]);
                                break;
                        }
                    }
                }
            }
            if(torchParams.getKeys() == null){
                return;
            }
            for(TorchParamsPOJO.KeysBean keysBean: torchParams.getKeys()){
                Set<String> keysSet = new HashSet<String>();
                // Every spm listed in this bean gets the same key set; a later bean naming the
                // same spm replaces the earlier mapping.
                keysSet.addAll(keysBean.getKeys_exact());
                for(String spm : keysBean.getSpms_exact()) {
                    keysBySpm.put(spm, keysSet);
                }
            }
        } catch (Throwable throwable) {
            // Any failure is logged and swallowed; if it happens after the clears, the structures
            // hold only what was rebuilt before it.
            LoggerFactory.getTraceLogger().error("UEPComputeConfigImpl", throwable);
        }
    }
}
