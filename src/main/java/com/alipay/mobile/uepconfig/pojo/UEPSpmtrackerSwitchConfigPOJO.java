/*
 * Bound to antlog_uep_switch_config with abTest set. Holds spm tracker switches: a delay, a
 * statistics switch, black and white lists, file ids, and two SpmTrackerSwitchLists for switch and
 * verify data.
 */
package com.alipay.mobile.uepconfig.pojo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.config.UEPConfig;

import java.util.List;
import java.util.Set;

@UEPConfig.Key(value = "antlog_uep_switch_config", abTest = true)
public class UEPSpmtrackerSwitchConfigPOJO implements UEPConfig.Value {

    //延迟发送时间
    public int delay_interval;

    /**
     * 开关
     */
    public int statistics;

    /**
     * 行为点黑名单开关
     */
    public List<SwitchBlackLists> black_list;


    public List<String> fileIds;


    public SpmTrackerSwitchLists verify_data;

    public SpmTrackerSwitchLists switch_data;

    public JSONArray white_list;


    public Set<String> black_sub_clk;

    public JSONObject white_sub_clk;

    /**
     * Empty only when fileIds, switch_data and verify_data are all null or empty. black_list,
     * white_list and the sub-click fields are not checked, so a config holding only those still
     * counts as empty.
     */
    public boolean isEmpty() {
        if (fileIds == null || fileIds.isEmpty()) {
            if (switch_data == null || switch_data.isEmpty()) {
                if (verify_data == null || verify_data.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }


    public static class SpmTrackerSwitchLists {
        public List<String> clicked;
        public List<String> pageMonitor;
        public List<String> exposure;
        public List<ExtParams> extParams;



        /**
         * True only when all four lists are null or empty; a single clicked entry makes it
         * non-empty.
         */
        public boolean isEmpty() {
            if (clicked == null || clicked.isEmpty()) {
                if (exposure == null || exposure.isEmpty()) {
                    if (pageMonitor == null || pageMonitor.isEmpty()) {
                        if (extParams == null || extParams.isEmpty()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Pairs a key and a set of values with an spm.
         */
        public static class ExtParams{
            public String key;
            public Set<String> values;
            public String spm;
        }
    }

    public class SwitchBlackLists {
        public String spm;
        public String key;
        public List<String> values;

    }
}
