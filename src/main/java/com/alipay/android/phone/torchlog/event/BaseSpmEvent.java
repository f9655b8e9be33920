/*
 * Shared state and fluent setters for the manual tracking events. T is the concrete subclass, so
 * each setter returns this cast to T and chained calls keep the subclass type. Subclasses are
 * constructed with a view and filled through the setters (spm, scm, params and the rest). They
 * then read these protected fields when they build and emit their UEP event.
 */
package com.alipay.android.phone.torchlog.event;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.phone.torchlog.core.autocontext.TorchInterceptor;
import com.alipay.mobile.monitor.track.LogUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseSpmEvent<T extends BaseSpmEvent> {

    protected boolean manualSpm = false;
    protected String spm;
    protected String scm;
    protected String bizCode;
    protected String text;
    protected Map<String, String> params = new HashMap<>();
    protected long timeStamp;
    protected Activity activity;


    /**
     * Takes the Activity from the view's Context. Failing that, the Context of a ViewGroup's first
     * child is tried. If neither is an Activity, activity stays null. Errors in the fallback are
     * logged, not thrown.
     */
    public BaseSpmEvent(View view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            return;
        }
        try {
            View rootView = view;
            if (rootView instanceof ViewGroup) {
                rootView = ((ViewGroup)rootView).getChildAt(0);
                if (rootView != null) {
                    context = rootView.getContext();
                    if (context instanceof Activity) {
                        this.activity = (Activity) context;
                    }
                }
            }
        } catch (Throwable throwable) {
            LogUtil.warnThrowable("BaseSpmEvent", throwable);
        }


    }

    /**
     * Any Throwable from the interceptor lookup is logged and turned into null.
     */
    public static String getSubPageToken(View view) {
        try {
            return TorchInterceptor.getInstance().findSubPageToken(view);
        } catch (Throwable throwable) {
            LogUtil.wtf("BaseSpmEvent", "findSubPageToken", throwable);
        }
        return null;
    }

    public T addManualSpm(boolean manualSpm) {
        this.manualSpm = manualSpm;
        return (T) this;
    }

    public T addParams(String key, String value) {
        params.put(key, value);
        return (T) this;
    }

    /**
     * Merges into the existing map; keys already present are overwritten.
     */
    public T addParams(Map<String, String> params) {
        this.params.putAll(params);
        return (T) this;
    }

    public T bizCode(String bizCode) {
        this.bizCode = bizCode;
        return (T) this;
    }

    public T scm(String scm) {
        this.scm = scm;
        return (T) this;
    }

    public T spm(String spm) {
        this.spm = spm;
        return (T) this;
    }

    public T text(String text) {
        this.text = text;
        return (T) this;
    }

    public T timeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        return (T) this;
    }

    /**
     * Builds a new map on each call that holds only manualEvent=true.
     */
    public Map<String, String> getSDKParams() {
        Map<String, String> params = new HashMap<>();
        params.put("manualEvent", "true");
        return params;
    }
}
