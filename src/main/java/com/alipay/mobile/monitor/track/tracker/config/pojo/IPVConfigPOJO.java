package com.alipay.mobile.monitor.track.tracker.config.pojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IPV page config (JSON): spm page parts that count as IPV pages by spm group, given exactly
 * (match_spms) or as prefixes (pattern_spms), and the names of further configs to merge in.
 */
public class IPVConfigPOJO {
    public List<String> config_key = new ArrayList<>();
    public Map<String, List<String>> match_spms = new HashMap<>();
    public Map<String, List<String>> pattern_spms = new HashMap<>();
}
