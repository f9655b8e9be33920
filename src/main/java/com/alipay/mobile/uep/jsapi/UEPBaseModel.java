/*
 * Holds the fields shared by UEP click and exposure models, most mapped from JSON by fastjson
 * through the names in JSONField. SpmParamsAdapter reads params, combineType and pageType to
 * decide what to add, and it creates or fills sdkParams. Subclasses send the event through emit.
 */
package com.alipay.mobile.uep.jsapi;

import android.app.Activity;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPPageEvent;

import java.util.Map;

@Keep
public abstract class UEPBaseModel {

    @JSONField(name = "selector")
    public String selector;

    @JSONField(name = "xpath")
    public String xpath;

    @JSONField(name = "witdh")
    public double width;

    @JSONField(name = "height")
    public double height;

    @JSONField(name = "entityId")
    public String entityId;

    @JSONField(name = "spm")
    public String spm;

    @JSONField(name = "scm")
    public String scm;

    @JSONField(name = "combineType")
    public String combineType = UEPBehavior.CombineType.CombineTypeAuto.value();

    @JSONField(name = "target")
    public String target;

    @JSONField(name = "params")
    public Map<String, String> params;

    @JSONField(name = "timestamp")
    public long timestamp;



    /**
     * Chooses the H5 or tiny-app branch for exposures in SpmParamsAdapter; other values add no
     * page parameters.
     */
    public UEPPageEvent.PageType pageType;

    public String subPageToken;

    public String subPageName;

    @JSONField(name = "bizCode")
    public String bizCode;

    @JSONField(name = "sdkParams")
    public Map<String, String> sdkParams;

    public String appId;

    @Override
    public String toString() {
        // Leaves out size, selector, sdkParams and page fields, so logs built from this omit them.
        return "UEPBaseModel{" +
                "timestamp=" + timestamp +
                ", spm='" + spm + '\'' +
                ", scm='" + scm + '\'' +
                ", entityId='" + entityId + '\'' +
                ", subPageToken='" + subPageToken + '\'' +
                ", xpath='" + xpath + '\'' +
                ", target='" + target + '\'' +
                ", params=" + params +
                '}';
    }

    public abstract void emit(boolean forcePages, int forceVersion, Activity activity);
}
