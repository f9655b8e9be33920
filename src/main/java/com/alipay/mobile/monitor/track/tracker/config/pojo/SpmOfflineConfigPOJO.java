package com.alipay.mobile.monitor.track.tracker.config.pojo;

import java.util.List;

/**
 * The spm offline config (JSON): spms whose clicks, exposures or page records are no longer sent.
 */
public class SpmOfflineConfigPOJO {
    public List<String> clicked;
    public List<String> exposure;
    public List<String> pageMonitor;
}
