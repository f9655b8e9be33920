/*
 * Turns a web page's click report into a UEPClickEvent. fastjson fills the fields, mapping the
 * JSON key "text" onto text. emit copies the inherited fields and text into the builder, takes the
 * page from the given activity and the embedding flags from the caller, then emits the event.
 */
package com.alipay.mobile.uep.jsapi;

import android.app.Activity;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.uep.event.UEPClickEvent;

/**
 * A click reported by a web page ("type":"click").
 */
@Keep
public class UEPClickModel extends UEPBaseModel {

    @JSONField(name = "text")
    public String text;

    /**
     * embedded and embedType come from the caller, not from the parsed JSON.
     */
    @Override
    public void emit(boolean embedded, int embedType, Activity activity) {
        new UEPClickEvent.Builder(timestamp)
                .page(activity)
                .text(text)
                .subPageName(subPageName)
                .appId(appId)
                .xPath(xpath)
                .selector(selector)
                .entityId(entityId)
                .target(target)
                .width(width)
                .height(height)
                .scm(scm)
                .spm(spm)
                .bizCode(bizCode)
                .subPageToken(subPageToken)
                .combine(combineType)
                .pageType(pageType)
                .params(params)
                .sdkParams(sdkParams)
                .embedded(embedded)
                .embedType(embedType)
                .emit();
    }
}
