/*
 * Turns a touch report into a UEPTouchEvent; fastjson fills the fields from JSON using the
 * @JSONField names. emit maps the text state to a TouchState, then passes the touch position,
 * page, tracking codes, combine and embedding data to the event builder, which emits it.
 */
package com.alipay.mobile.uep.jsapi;

import android.app.Activity;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.uep.event.UEPTouchEvent;

/**
 * Kept from shrinking because fastjson sets the public fields by reflection.
 */
@Keep
public class UEPTouchModel extends UEPBaseModel {

    private static final String TAG = "UEPTouchModel";

    @JSONField(name = "state")
    public String state;
    @JSONField(name = "xPos")
    public int xPos;
    @JSONField(name = "yPos")
    public int yPos;

    @Override
    public void emit(boolean embedded, int embedType, Activity activity) {
        UEPTouchEvent.TouchState scrollState;
        // Without a state no event is sent; the call only logs a warning.
        if (state == null) {
            H5Log.w(TAG, "state is null");
            return;
        }
        switch (state) {
            case "start":
                scrollState = UEPTouchEvent.TouchState.TouchEventStart;
                break;
            case "end":
                scrollState = UEPTouchEvent.TouchState.TouchEventEnd;
                break;
            case "none":
                scrollState = UEPTouchEvent.TouchState.TouchEventNone;
                break;
            // Unknown state text falls back to TouchEventNone, the same as "none"; matching is
            // case-sensitive, so "END" also lands here.
            default:
                scrollState = UEPTouchEvent.TouchState.TouchEventNone;
                break;
        }
        new UEPTouchEvent.Builder(timestamp)
                .state(scrollState)
                .page(activity)
                .scm(scm)
                .spm(spm)
                .xPos(xPos)
                .yPos(yPos)
                .subPageToken(subPageToken)
                .combine(combineType)
                .pageType(pageType)
                .bizCode(bizCode)
                .params(params)
                .embedded(embedded)
                .embedType(embedType)
                .emit();
    }

    /**
     * Prints only a subset of the model's fields, for logging.
     */
    @Override
    public String toString() {
        return "UEPTouchModel{" +
                "state='" + state + '\'' +
                ", xPos=" + xPos +
                ", yPos=" + yPos +
                ", timestamp=" + timestamp +
                ", spm='" + spm + '\'' +
                ", scm='" + scm + '\'' +
                ", subPageToken='" + subPageToken + '\'' +
                ", target='" + target + '\'' +
                ", params=" + params +
                '}';
    }
}
