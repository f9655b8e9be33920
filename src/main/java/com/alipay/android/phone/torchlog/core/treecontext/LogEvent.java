/*
 * Mutable record for one event, which an OnEventListener fills in when TreeContext.beforeEvent
 * hands it over. The listener can override spm, scm, biz code, event id and payload, extension
 * parameters, exposure items and related views. The setters for identifiers, payload, parameters
 * and other raise the changed flag. TreeContext uses that flag together with multiTimes to decide
 * whether to cache this event and reuse it instead of calling the listener again. While the event
 * is current, TreeContext's getters prefer its values over their own.
 */
package com.alipay.android.phone.torchlog.core.treecontext;

import android.text.TextUtils;
import android.view.View;

import com.alipay.mobile.monitor.track.LogUtil;
import com.mpaas.thirdparty.squareup.wire.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LogEvent<T> {
    private String spm;
    private String scm;
    private String bizCode;
    /**
     * Collects the pairs from addExtParam. TreeContext.getExtInfo lays them over the context's
     * extInfo, but only while extParam is null.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * When non-null, this map alone becomes the result of TreeContext.getExtInfo; params and the
     * context's extInfo are then ignored.
     */
    private Map<String, String> extParam;
    private float areaShowPercent;
    private Message message;
    private byte[] eventInfoBytes;
    private String eventId;
    private List<WeakReference<View>> relateViews = new ArrayList<WeakReference<View>>();
    private boolean multiTimes = false; //是否允许监听事件多次
    private boolean changed = false; //是否内部被变更过
    private T other;
    private List<ExposureItem> exposureItems;
    /**
     * Set by TreeContext.beforeEvent to the type argument the event was created for.
     */
    private int type;

    /**
     * 增加额外的参数
     */
    public void addExtParam(String key, String value) {
        // Nulling extParam makes getExtInfo fall back to merging params instead of returning the
        // replacement map. The changed flag is raised even when the pair is skipped because its
        // key or value is empty.
        changed = true;
        extParam = null;
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    @Deprecated
    public void addExtraMessage(Message message) {
        setEventInfo(message);
    }

    @Deprecated
    public void addParam(String key, String value) {
        addExtParam(key, value);
    }

    @Deprecated
    public void addParams(Map<String, String> extParams) {
        addExtParam(extParams);
    }

    public void appendBatchClickView(View relateView) {
        if (relateView == null) {
            return;
        }
        // An empty list skips the scan. Otherwise the view is added only if no live reference
        // already points to an equal view; cleared references return null, never match, and stay
        // in the list.
        if (this.relateViews.size() == 0) {
            this.relateViews.add(new WeakReference<View>(relateView));
            return;
        }
        Iterator<WeakReference<View>> relate = this.relateViews.iterator();
        while (relate.hasNext()) {
            View next = relate.next().get();
            if (relateView.equals(next)) {
                return;
            }
        }
        this.relateViews.add(new WeakReference<View>(relateView));
    }

    public void clearBatchClickView() {
        if (relateViews != null) {
            this.relateViews.clear();
        }
    }

    public float getAreaShowPercent() {
        return areaShowPercent;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getEventId() {
        return eventId;
    }

    public byte[] getEventInfoBytes() {
        return eventInfoBytes;
    }

    public List<ExposureItem> getExposureItems() {
        return exposureItems;
    }

    public Map<String, String> getExtParam() {
        return extParam;
    }

    public Message getMessage() {
        return message;
    }

    public T getOther() {
        return this.other;
    }


    public Map<String, String> getParams() {
        return params;
    }

    public List<WeakReference<View>> getRelateView() {
        return this.relateViews;
    }

    public String getScm() {
        return scm;
    }

    public String getSpm() {
        return spm;
    }

    public int getType() {
        return type;
    }

    public boolean isMultiTimes() {
        return multiTimes;
    }

    public void removeBatchClickView(View relateView) {
        if (relateView != null && relateViews.size() > 0) {
            Iterator<WeakReference<View>> relate = this.relateViews.iterator();
            // Only the first matching reference is taken, and it is removed after the loop so the
            // list is not changed while it is being iterated.
            WeakReference<View> target = null;
            while (relate.hasNext()) {
                WeakReference<View> cache = relate.next();
                View next = cache.get();
                if (relateView.equals(next)) {
                    target = cache;
                    break;
                }
            }
            if (target != null) {
                this.relateViews.remove(target);
            }
        }
    }

    public void setAreaShowPercent(float areaShowPercent) {
        this.areaShowPercent = areaShowPercent;
    }

    public void setBizCode(String bizCode) {
        changed = true;
        this.bizCode = bizCode;
    }

    @Deprecated
    public void setBytes(byte[] bytes) {
        setEventInfo(bytes);
    }

    public void setEventId(String eventStr) {
        changed = true;
        this.eventId = eventStr;
    }

    public void setEventInfo(byte[] bytes) {
        changed = true;
        this.eventInfoBytes = bytes;
    }

    public void setExposureItems(List<ExposureItem> exposureItems) {
        this.exposureItems = exposureItems;
    }

    public void setExtParam(Map<String, String> extParams) {
        changed = true;
        // A non-null map is copied, so later changes to the caller's map do not show here. Null
        // clears the replacement, and getExtInfo then merges params again.
        if (extParams != null) {
            extParam = new HashMap<String, String>(extParams);
        } else {
            extParam = null;
        }
    }

    public void setMultiTimes(boolean multiTimes) {
        this.multiTimes = multiTimes;
    }

    public void setOther(T other) {
        changed = true;
        this.other = other;
    }

    public void setScm(String scm) {
        changed = true;
        this.scm = scm;
    }

    public void setSpm(String spm) {
        changed = true;
        this.spm = spm;
    }

    /**
     * This does not raise changed, so the type set by beforeEvent never on its own makes the event
     * cacheable.
     */
    public final void setType(int type) {
        this.type = type;
    }

    public final boolean isChanged() {
        return changed;
    }

    public void setEventInfo(Message message) {
        changed = true;
        this.message = message;
    }

    public void addExtParam(Map<String, String> extParam) {
        // Like the single-pair overload, this nulls extParam and raises changed even for a null or
        // empty map, which adds nothing. Any exception thrown while copying is logged and
        // swallowed.
        try {
            changed = true;
            this.extParam = null;
            if (extParam != null && !extParam.isEmpty()) {
                params.putAll(extParam);
            }
        } catch (Throwable e) {
            LogUtil.warnThrowable("LogEvent", e);
        }
    }
}
