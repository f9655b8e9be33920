/*
 * Exposes a tracked item's id and scm map, plus two fixed view tag ids.
 */
package com.alipay.mobile.monitor.track;

import java.util.Map;

public interface SpmTrackConfig {
    int TAG_ID_SPM = 20483;
    int TAG_ID_SCM = 20484;

    public Map<String, String> getScm();

    public String getId();
}
