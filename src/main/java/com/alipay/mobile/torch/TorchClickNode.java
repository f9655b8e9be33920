/*
 * Represents a click in a torch path, rendered as C:{spm|scm|clickSeq|params|pageType}. One
 * constructor keeps a null spm and sets the timestamp. The other turns a null spm into an empty
 * string and derives the page-type code, leaving the timestamp unset. reduceNode blanks named
 * slots in an already rendered description, so its slot order must match getDesc.
 */
package com.alipay.mobile.torch;

import android.text.TextUtils;

import com.alipay.mobile.uep.event.UEPPageEvent;

import java.util.Map;

public class TorchClickNode extends TorchGNode {
    private String spm;
    private String scm;
    private String clickId;
    private Map<String, String> params;
    /**
     * "t" for tiny pages, "h" for H5 pages, empty otherwise; the timestamp constructor always
     * leaves it empty.
     */
    private String pageTypeCode = "";

    public TorchClickNode(String spm, String scm, String clickId, Map<String, String> params, long timestamp) {
        super(ActionType.ActionTypeClick);
        this.spm = spm;
        this.scm = scm == null ? "" : scm;
        this.clickId = clickId == null ? "" : clickId;
        this.params = params;
        this.timestamp = timestamp;
    }

    private static boolean equalsNullSafe(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        }

        if (s2 == null) {
            return false;
        }

        return s1.equals(s2);
    }

    /**
     * The text between the first { and the last } must split into at least five fields, or
     * substring or the array indexes throw. Example: C:{a.b|s1|3|k=v|t} with keys scm and params
     * gives C:{a.b||3||t}, and unknown keys are ignored.
     */
    public static String reduceNode(String desc, String[] reduceKeys) {
        int startIndex = desc.indexOf("{");
        int endIndex = desc.lastIndexOf("}");
        String content = desc.substring(startIndex + 1, endIndex);
        // C:{spm|scm|clickSeq|params|pageType}
        String[] values = content.split("\\|", -1);

        for (String key : reduceKeys) {
            switch (key) {
                case "spm":
                    values[0] = "";
                    break;
                case "scm":
                    values[1] = "";
                    break;
                case "clickSeq":
                    values[2] = "";
                    break;
                case "params":
                    values[3] = "";
                    break;
                case "pageType":
                    values[4] = "";
                    break;
                default:
                    break;
            }
        }
        return "C:{" + values[0] + "|" + values[1] + "|" + values[2] + "|" + values[3] + "|" + values[4] + "}";
    }

    /**
     * Overloads rather than overrides Object.equals, and compares only spm and scm, ignoring click
     * id, params and page type.
     */
    public boolean equals(TorchClickNode other) {
        if (other == null) {
            return false;
        } else {
            return equalsNullSafe(spm, other.spm) && equalsNullSafe(scm, other.scm);
        }
    }

    public String getClickId() {
        return clickId;
    }

    @Override
    public String getDesc() {
        // scm and params pass through TorchUtil, while spm and clickId are inserted raw, so a null
        // spm from the timestamp constructor prints as null.
        return "C:{" + spm + "|" + TorchUtil.encodeScm(scm) + "|" + clickId + "|" + TorchUtil.getParamsDesc(params) + "|" + pageTypeCode + "}";
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getScm() {
        return scm;
    }

    public String getSpm() {
        return spm;
    }

    public TorchClickNode(String spm, String scm, String clickId, Map<String, String> params, UEPPageEvent.PageType pageType) {
        super(ActionType.ActionTypeClick);
        this.spm = spm == null ? "" : spm;
        this.scm = scm == null ? "" : scm;
        this.clickId = clickId == null ? "" : clickId;
        this.params = params;
        this.pageTypeCode = pageType == UEPPageEvent.PageType.PageTypeTiny ? "t" : (pageType == UEPPageEvent.PageType.PageTypeH5 ? "h" : "");
    }

    public boolean isAuto() {
        // True only for nodes built with a tiny or H5 page type.
        return "t".equals(pageTypeCode) || "h".equals(pageTypeCode);
    }

    @Override
    public boolean isGpathUseless() {
        // A click without an id also makes the node useless for the path.
        return super.isGpathUseless() || TextUtils.isEmpty(clickId);
    }
}
