/*
 * Turns a scroll report into a UEPScrollEvent; fastjson fills the fields from JSON using the
 * @JSONField names. emit maps the text state to a ScrollState. It then passes this model's
 * offsets, the shared fields inherited from UEPBaseModel, the page and the embedding flags to the
 * event builder, which fires the event.
 */
package com.alipay.mobile.uep.jsapi;

import android.app.Activity;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.uep.event.UEPScrollEvent;

@Keep
public class UEPScrollModel extends UEPBaseModel {

    private static final String TAG = "UEPScrollModel";

    @JSONField(name = "state")
    public String state;
    @JSONField(name = "xOffset")
    public int xOffset;
    @JSONField(name = "yOffset")
    public int yOffset;

    @Override
    public void emit(boolean embedded, int embedType, Activity activity) {
        UEPScrollEvent.ScrollState scrollState;
        // A missing state drops the whole report: only a warning is logged and no event is built.
        if (state == null) {
            H5Log.w(TAG, "state is null");
            return;
        }
        switch (state) {
            case "start":
                scrollState = UEPScrollEvent.ScrollState.ScrollStateStart;
                break;
            case "end":
                scrollState = UEPScrollEvent.ScrollState.ScrollStateEnd;
                break;
            case "none":
                scrollState = UEPScrollEvent.ScrollState.ScrollStateNone;
                break;
            // Any other text is treated like "none" rather than rejected, and the String switch is
            // case-sensitive, so "Start" also lands here.
            default:
                scrollState = UEPScrollEvent.ScrollState.ScrollStateNone;
                break;
        }
        new UEPScrollEvent.Builder(timestamp)
                .state(scrollState)
                .page(activity)
                .scm(scm)
                .spm(spm)
                .xOffset(xOffset)
                .yOffset(yOffset)
                .xPath(xpath)
                .selector(selector)
                .entityId(entityId)
                .target(target)
                .bizCode(bizCode)
                .subPageToken(subPageToken)
                .combine(combineType)
                .pageType(pageType)
                .params(params)
                .embedded(embedded)
                .embedType(embedType)
                .emit();
    }

    @Override
    public String toString() {
        return "UEPScrollModel{" +
                "state='" + state + '\'' +
                ", xOffset=" + xOffset +
                ", yOffset=" + yOffset +
                ", timestamp=" + timestamp +
                ", spm='" + spm + '\'' +
                ", scm='" + scm + '\'' +
                ", subPageToken='" + subPageToken + '\'' +
                ", xpath='" + xpath + '\'' +
                ", target='" + target + '\'' +
                ", params=" + params +
                '}';
    }
}
