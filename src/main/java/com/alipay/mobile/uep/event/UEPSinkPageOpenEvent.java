/*
 * Models a page-open tracking event whose page values (page sequence, referrer, source, name, spm,
 * scm, app id, session and extra params) are read through getEventFields() behind a null check, so
 * each getter yields null instead of throwing when no field object is attached. The nested Builder
 * passes the common fields and the fixed string "sinkPageOpen" to the parent builder, and build()
 * hands itself to the private constructor. getField resolves lookup keys by name and falls back to
 * the parent, toMap adds page keys to the parent's map, and parceling is left entirely to the
 * parent.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerPageOpenEventFieldsPB;

import java.util.Map;

/**
 * Page-open event in the sink family. Every getter reads the generated page-open field object from
 * getEventFields(), so no per-page state lives in this class. Parceling does not carry that object,
 * so after unparceling every getter returns null.
 */
public final class UEPSinkPageOpenEvent extends UEPSinkEvent<AntTrackerPageOpenEventFieldsPB> {

    /**
     * Android finds this static field by name to rebuild instances; createFromParcel routes to the
     * Parcel constructor, which reads only what the parent wrote.
     */
    public static final Parcelable.Creator<UEPSinkPageOpenEvent> CREATOR = new Parcelable.Creator<UEPSinkPageOpenEvent>() {

        @Override
        public final UEPSinkPageOpenEvent createFromParcel(Parcel source) {
            return new UEPSinkPageOpenEvent(source);
        }

        @Override
        public final UEPSinkPageOpenEvent[] newArray(int size) {
            return new UEPSinkPageOpenEvent[size];
        }
    };

    public UEPSinkPageOpenEvent() {
        super();
    }

    private UEPSinkPageOpenEvent(final Builder builder) {
        super(builder);
    }

    public UEPSinkPageOpenEvent(final Parcel source) {
        super(source);
    }

    /**
     * Debug representation of the event.
     */
    @Override
    public final String _toString() {
        // Appends comma-prefixed pairs to the parent's text with unquoted values, so a null getter
        // result prints as the word null; pageSubName and spm are skipped when null, while the
        // other five keys always appear.
        StringBuilder sb = new StringBuilder(super._toString());
        sb.append(",\"pageSeq\":").append(this.getPageSeq());
        sb.append(",\"pageRefer\":").append(this.getPageRefer());
        sb.append(",\"pageSrc\":").append(this.getPageSrc());
        sb.append(",\"actionSrc\":").append(this.getActionSrc());
        sb.append(",\"pageName\":").append(this.getPageName());
        if (null != this.getPageSubName()) {
            sb.append(",\"pageSubName\":").append(this.getPageSubName());
        }
        if (null != this.getSpm()) {
            sb.append(",\"spm\":").append(this.getSpm());
        }
        return sb.toString();
    }

    public final String getActionSrc() {
        return this.getEventFields() == null ? null : this.getEventFields().actionSrc;
    }

    public final String getActionSrcScm() {
        return this.getEventFields() == null ? null : this.getEventFields().actionSrcScm;
    }

    public final String getActionSrcSpm() {
        return this.getEventFields() == null ? null : this.getEventFields().actionSrcSpm;
    }

    public final String getAppId() {
        return this.getEventFields() == null ? null : this.getEventFields().appId;
    }

    public final String getAppSession() {
        return this.getEventFields() == null ? null : this.getEventFields().appSession;
    }

    public final String getExtParams() {
        return this.getEventFields() == null ? null : this.getEventFields().extParams;
    }

    /**
     * The equals checks pass over a null name, but the contains test would then dereference it, so
     * callers must pass a key. "subPageName" maps to getPageSubName, and any key containing
     * "params." is treated as a path into the extParams JSON, e.g. "params.tab" with extParams
     * {"tab":"home"} gives "home".
     */
    @Override
    public final Object getField(final String name) {
        if ("spm".equals(name)) {
            return this.getSpm();
        } else if ("scm".equals(name)) {
            return this.getScm();
        } else if ("appSession".equals(name)) {
            return this.getAppSession();
        } else if ("appId".equals(name)) {
            return this.getAppId();
        } else if ("subPageName".equals(name)) {
            return this.getPageSubName();
        } else if (name.contains("params.")) {
            if (this.getExtParams() == null) {
                return null;
            }
            // Only a two-part key resolves, so "params.a.b" yields null; the contains test also
            // lets "xparams.k" through, which resolves k.
            String[] keys = name.split("\\.");
            if (keys.length == 2) {
                // extParams is parsed again on every call, so no parsed map is kept between
                // lookups.
                return JSON.parseObject(this.getExtParams(), Map.class).get(keys[1]);
            } else {
                return null;
            }
        } else {
            return super.getField(name);
        }
    }

    public final String getPageName() {
        return this.getEventFields() == null ? null : this.getEventFields().pageName;
    }

    public final String getPageRefer() {
        return this.getEventFields() == null ? null : this.getEventFields().pageSeqRefer;
    }

    public final String getPageSeq() {
        return this.getEventFields() == null ? null : this.getEventFields().pageSeq;
    }

    public final String getPageSrc() {
        return this.getEventFields() == null ? null : this.getEventFields().pageSrc;
    }

    public final String getPageSubName() {
        return this.getEventFields() == null ? null : this.getEventFields().pageSubName;
    }

    public final String getScm() {
        return this.getEventFields() == null ? null : this.getEventFields().scm;
    }

    public final String getSpm() {
        return this.getEventFields() == null ? null : this.getEventFields().spm;
    }

    @Override
    public final Map toMap() {
        // title joins getType() and the spm, e.g. type X and spm a.b give "UEPEvent|X|a.b", with
        // "null" in place of a missing spm. params is stored as the raw extParams string, whereas
        // getField parses it.
        Map ret = super.toMap();
        ret.put("title", "UEPEvent|" + this.getType() + "|" + this.getSpm());
        ret.put("spm", this.getSpm());
        ret.put("scm", this.getScm());
        ret.put("appId", this.getAppId());
        ret.put("appSession", this.getAppSession());
        ret.put("subPageName", this.getPageSubName());
        ret.put("params", this.getExtParams());
        return ret;
    }

    public final static class Builder extends UEPSinkEvent.Builder<AntTrackerPageOpenEventFieldsPB> {

        public Builder(final AntTrackerCommonFieldsPB commonFields) {
            super(commonFields, "sinkPageOpen");
        }

        @Override
        public final UEPSinkPageOpenEvent build() {
            return new UEPSinkPageOpenEvent(this);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Writes nothing beyond the parent's data, matching the Parcel constructor, which reads
     * nothing extra.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
