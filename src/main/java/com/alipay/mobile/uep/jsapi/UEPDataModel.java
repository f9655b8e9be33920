/*
 * Holds the page data a web page reports as public fields that fastjson binds through the names
 * given in each JSONField. pageType and subPageToken carry no explicit JSON name, and toString
 * prints only a few identifying fields.
 */
package com.alipay.mobile.uep.jsapi;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPPageEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The page data a web page reports with reportUEPData; it drives that page's page events.
 */
@Keep
public class UEPDataModel {

    @JSONField(name = "appId")
    public String appId;

    @JSONField(name = "appVersion")
    public String appVersion;

    @JSONField(name = "sdkVersion")
    public String sdkVersion;

    @JSONField(name = "bizCode")
    public String bizCode;

    /**
     * Defaults to the automatic combine value, so a report without a combineType key still has a
     * combine type instead of null.
     */
    @JSONField(name = "combineType")
    public String combineType = UEPBehavior.CombineType.CombineTypeAuto.value();

    @JSONField(name = "spm")
    public String spm;

    @JSONField(name = "scm")
    public String scm;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "url")
    public String url;

    /**
     * Primitive long, so a report without a timestamp leaves 0 here, not null.
     */
    @JSONField(name = "timestamp")
    public long timestamp;

    @JSONField(name = "params")
    public Map<String, String> params;

    /**
     * sdkParams and spmParams start as empty maps, so code can put into them without a null check;
     * params starts as null.
     */
    @JSONField(name = "sdkParams")
    public Map<String, String> sdkParams = new HashMap<String, String>();

    @JSONField(name = "spmParams")
    public Map<String, String> spmParams = new HashMap<String, String>();

    public UEPPageEvent.PageType pageType;

    public String subPageToken;

    @Override
    public String toString() {
        // Only appId, spm, url, subPageToken and timestamp are printed; title, the maps and the
        // other fields are left out.
        return "UEPDataModel{" + "appId='" + appId + '\'' + ", spm='" + spm + '\'' + ", url='" + url + '\''
                + ", subPageToken='" + subPageToken + '\'' + ", timestamp=" + timestamp + '}';
    }
}
