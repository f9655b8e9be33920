/*
 * Turns one exposure reported by a web page into a UEPExposureEvent and emits it. emit maps the
 * state string to an ExposureState, feeds the exposure fields and the ones inherited from
 * UEPBaseModel into the event builder, then adds the hosting Activity and the embed values from
 * the caller before emitting.
 */
package com.alipay.mobile.uep.jsapi;

import android.app.Activity;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.uep.event.UEPExposureEvent;

/**
 * An exposure reported by a web page ("type":"exposure"); state is "start" or "end".
 */
@Keep
public class UEPExposureModel extends UEPBaseModel {

    @JSONField(name = "state")
    public String state;

    @JSONField(name = "percent")
    public int percent;

    @JSONField(name = "text")
    public String text;

    @JSONField(name = "exposeOnce")
    public boolean exposeOnce;

    @Override
    public void emit(boolean embedded, int embedType, Activity activity) {
        // Any state other than exactly "start" or "end" stays ExposureStateNone, including null
        // and other letter cases, because equals is case-sensitive.
        UEPExposureEvent.ExposureState exposureState = UEPExposureEvent.ExposureState.ExposureStateNone;
        // Calling equals on the literal lets a null state fall through without throwing.
        if ("start".equals(state)) {
            exposureState = UEPExposureEvent.ExposureState.ExposureStateStart;
        } else if ("end".equals(state)) {
            exposureState = UEPExposureEvent.ExposureState.ExposureStateEnd;
        }
        UEPExposureEvent.Builder builder = new UEPExposureEvent.Builder(timestamp)
                .state(exposureState)
                .percent(percent)
                .text(text);
        // exposeOnce() is called only when the flag is true; otherwise the builder keeps its own
        // setting.
        if (exposeOnce) {
            builder.exposeOnce();
        }
        // embedded and embedType come from the caller, not from the JSON, and activity sets the
        // page the event belongs to.
        builder.page(activity)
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
