/*
 * Turns one input change reported by a web page into a UEPInputEvent and emits it. emit looks up
 * the InputType whose string value equals inputType, then passes it, the changed flag, the
 * inherited element and page fields, the hosting Activity and the caller's embed values to the
 * builder.
 */
package com.alipay.mobile.uep.jsapi;

import android.app.Activity;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.uep.event.UEPInputEvent;

/**
 * An input change reported by a web page ("type":"input"); inputType is one of the
 * UEPInputEvent.InputType values ("text", "select", ...).
 */
@Keep
public class UEPInputModel extends UEPBaseModel {

    @JSONField(name = "inputType")
    public String inputType;

    @JSONField(name = "changed")
    public boolean changed;

    @Override
    public void emit(boolean embedded, int embedType, Activity activity) {
        // Stays InputTypeNone when no enum value matches, for example for an unknown or null
        // inputType.
        UEPInputEvent.InputType type = UEPInputEvent.InputType.InputTypeNone;
        for (UEPInputEvent.InputType value : UEPInputEvent.InputType.values()) {
            // equals is called on the enum's string, so a null inputType matches nothing, and
            // matching is exact and case-sensitive.
            if (value.value().equals(inputType)) {
                type = value;
            }
        }
        // The event is stamped with the timestamp from the JSON; embedded and embedType come from
        // the caller.
        new UEPInputEvent.Builder(timestamp)
                .type(type)
                .changed(changed)
                .page(activity)
                .xPath(xpath)
                .selector(selector)
                .entityId(entityId)
                .target(target)
                .scm(scm)
                .spm(spm)
                .bizCode(bizCode)
                .subPageToken(subPageToken)
                .combine(combineType)
                .pageType(pageType)
                .params(params)
                .embedded(embedded)
                .embedType(embedType)
                .emit();
    }
}
