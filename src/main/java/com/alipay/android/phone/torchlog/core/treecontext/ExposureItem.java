/*
 * Holds one exposed item's spm, scm and optional extension map; TreeContext serialises lists of
 * these to JSON under the exposureItems key.
 */
package com.alipay.android.phone.torchlog.core.treecontext;

import java.util.HashMap;
import java.util.Map;

public class ExposureItem {
    private String scm;
    private String spm;
    private Map<String, String> ext;

    public ExposureItem(String spm, String scm) {
        this.spm = spm;
        this.scm = scm;
    }

    /**
     * 添加曝光扩展属性
     */
    public void addExtParam(Map<String, String> extParams) {
        // A non-null map replaces any earlier one with a copy; null keeps the current map.
        if (extParams != null) {
            ext = new HashMap<>();
            ext.putAll(extParams);
        }
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public String getScm() {
        return scm;
    }

    public String getSpm() {
        return spm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }
}
