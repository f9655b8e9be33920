package com.alipay.mobile.uepconfig.pojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Torch page config ("uep_ipv_page_config"): which spm, url and path patterns count as pages.
 * configKeys name further configs whose maps are merged into this one.
 */
public class IPVConfigPOJO {
    public List<String> configKeys = new ArrayList<String>();
    public Map<String, List<String>> matchSpms = new HashMap<String, List<String>>();
    public Map<String, List<String>> prefixSpms = new HashMap<String, List<String>>();
    public Map<String, List<String>> patternUrls = new HashMap<String, List<String>>();
    public Map<String, List<String>> patternPaths = new HashMap<String, List<String>>();
}
