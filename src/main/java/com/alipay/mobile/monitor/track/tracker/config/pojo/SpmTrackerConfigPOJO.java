package com.alipay.mobile.monitor.track.tracker.config.pojo;

import java.util.List;

/**
 * The spm tracker config (JSON): the Nebula spm logger switch and black list, the torch guide
 * path limits, how long the torch stack is kept, and the chinfo chain lengths.
 */
public class SpmTrackerConfigPOJO {
    public NebulaConfig spmBuilderLoggerForNebulaConfig;
    public GuidePathConfig torchGuidePathConfig;
    public int torchStackMaxRemainHours;
    public ChinfoChainConfig chinfoChainConfig;

    public static class NebulaConfig {
        public String isEnable;
        public List<String> blackList;
    }

    public static class GuidePathConfig {
        public int max_length;
        public int max_torch_item_count;
        public int max_scm_length;
        public int is_judge_click_spm;
        public int max_ext_limit_length;
    }

    public static class ChinfoChainConfig {
        public int chain_item_max_length;
        public int chain_return_item_max_length;
    }
}
