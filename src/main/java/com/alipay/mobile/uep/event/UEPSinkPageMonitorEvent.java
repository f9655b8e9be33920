/*
 * Presents a page visit's monitoring record: app and session ids, page sequence, referrer and
 * source, stay time, click count, spm and scm, channel info, a manual path and extra parameters,
 * all read from the tracker's page-monitor event fields. getField maps rule keys onto these
 * getters, resolves "params.<name>" from the extra-parameter JSON, and returns the Builder's
 * pageToken for "pageToken". toMap adds most of the same values under the keys getField accepts,
 * and _toString prints a JSON-like summary. The Builder sets the sink type to "sinkPageMonitor".
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerPageMonitorEventFieldsPB;

import java.util.Map;

/**
 * Page-monitor sink event. Its values come from the protobuf event fields set through the Builder,
 * plus an optional pageToken. Parceling carries neither, so after unparceling the getters return
 * null or 0.
 */
public final class UEPSinkPageMonitorEvent extends UEPSinkEvent<AntTrackerPageMonitorEventFieldsPB> {
    public static final Parcelable.Creator<UEPSinkPageMonitorEvent> CREATOR = new Parcelable.Creator<UEPSinkPageMonitorEvent>() {
        @Override
        public final UEPSinkPageMonitorEvent createFromParcel(Parcel parcel) {
            return new UEPSinkPageMonitorEvent(parcel);
        }
        @Override
        public final UEPSinkPageMonitorEvent[] newArray(int size) {
            return new UEPSinkPageMonitorEvent[size];
        }
    };

    /**
     * Lives outside the protobuf fields. Only getField("pageToken") reads it; it is neither put in
     * toMap nor written to the parcel.
     */
    private String pageToken = null;

    public UEPSinkPageMonitorEvent() {}

    private UEPSinkPageMonitorEvent(Builder builder) {
        super(builder);
        this.pageToken = builder.pageToken;
    }

    public UEPSinkPageMonitorEvent(Parcel parcel) {
        super(parcel);
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Values are unquoted. Most are always appended and print null when missing, while pageSubName
     * and spm are skipped when null. gPath comes from manualGpath and pageRefer from pageSeqRefer.
     */
    public final String _toString() {
        StringBuilder builder = new StringBuilder(super._toString());
        builder.append(",\"appId\":").append(this.getAppId());
        builder.append(",\"pageSeq\":").append(this.getPageSeq());
        builder.append(",\"pageRefer\":").append(this.getPageRefer());
        builder.append(",\"pageSrc\":").append(this.getPageSrc());
        builder.append(",\"actionSrc\":").append(this.getActionSrc());
        builder.append(",\"pageName\":").append(this.getPageName());
        if (this.getPageSubName() != null) {
            builder.append(",\"pageSubName\":").append(this.getPageSubName());
        }
        if (this.getSpm() != null) {
            builder.append(",\"spm\":").append(this.getSpm());
        }
        builder.append(",\"stayTime\":").append(this.getStayTime());
        builder.append(",\"chinfo\":").append(this.getChinfo());
        builder.append(",\"gPath\":").append(this.getGpath());
        return builder.toString();
    }

    public final String getActionSrc() {
        return this.getEventFields() == null ? null : (this.getEventFields()).actionSrc;
    }

    public final String getActionSrcScm() {
        return this.getEventFields() == null ? null : (this.getEventFields()).actionSrcScm;
    }

    public final String getActionSrcSpm() {
        return this.getEventFields() == null ? null : (this.getEventFields()).actionSrcSpm;
    }

    public final String getAppId() {
        return this.getEventFields() == null ? null : (this.getEventFields()).appId;
    }

    public final String getAppSession() {
        return this.getEventFields() == null ? null : (this.getEventFields()).appSession;
    }

    public final String getChinfo() {
        return this.getEventFields() == null ? null : (this.getEventFields()).chinfo;
    }

    /**
     * The numeric getters return 0 when no event fields were set, the same value a recorded zero
     * would give.
     */
    public final int getClickCount() {
        return this.getEventFields() == null ? 0 : (this.getEventFields()).clickCount;
    }

    public final String getExtParams() {
        return this.getEventFields() == null ? null : (this.getEventFields()).extParams;
    }

    /**
     * Key spellings differ from the getter names: "staytime" is lowercase, "subPageName" maps to
     * getPageSubName() and "manualGpath" to getGpath(). Keys are tested in order, so the "params."
     * check runs before "chinfo", "manualGpath" and "pageToken". None of those contain "params.",
     * so the order leaves their results unchanged.
     */
    public final Object getField(String key) {
        if ("spm".equals(key)) {
            return this.getSpm();
        } else if ("scm".equals(key)) {
            return this.getScm();
        } else if ("staytime".equals(key)) {
            return this.getStayTime();
        } else if ("appSession".equals(key)) {
            return this.getAppSession();
        } else if ("appId".equals(key)) {
            return this.getAppId();
        } else if ("clickCount".equals(key)) {
            return this.getClickCount();
        } else if ("subPageName".equals(key)) {
            return this.getPageSubName();
        } else if (key.contains("params.")) {
            if (this.getExtParams() == null) {
                return null;
            } else {
                String[] parts = key.split("\\.");
                return parts.length == 2?JSON.parseObject(this.getExtParams(), Map.class).get(parts[1]):null;
            }
        } else if ("chinfo".equals(key)) {
            return this.getChinfo();
        } else if ("manualGpath".equals(key)) {
            return this.getGpath();
        } else {
            // pageToken is answered from this object's own field; unrecognized keys fall through
            // to the parent's getField.
            return "pageToken".equals(key)?this.pageToken:super.getField(key);
        }
    }

    public final String getGpath() {
        return this.getEventFields() == null ? null : (this.getEventFields()).manualGpath;
    }

    public final String getPageName() {
        return this.getEventFields() == null ? null : (this.getEventFields()).pageName;
    }

    public final String getPageRefer() {
        return this.getEventFields() == null ? null : (this.getEventFields()).pageSeqRefer;
    }

    public final String getPageSeq() {
        return this.getEventFields() == null ? null : (this.getEventFields()).pageSeq;
    }

    public final String getPageSrc() {
        return this.getEventFields() == null ? null : (this.getEventFields()).pageSrc;
    }

    public final String getPageSubName() {
        return this.getEventFields() == null ? null : (this.getEventFields()).pageSubName;
    }

    public final String getScm() {
        return this.getEventFields() == null ? null : (this.getEventFields()).scm;
    }

    public final String getSpm() {
        return this.getEventFields() == null ? null : (this.getEventFields()).spm;
    }

    public final long getStayTime() {
        return this.getEventFields() == null ? 0 : (this.getEventFields()).stayTime;
    }

    /**
     * Keys use the same spellings getField accepts, and pageToken is left out. title follows
     * "UEPEvent|sinkPageMonitor|<spm>", and params holds the unparsed extParams string.
     */
    public final Map toMap() {
        Map map = super.toMap();
        map.put("title", "UEPEvent|" + this.getType() + "|" + this.getSpm());
        map.put("spm", this.getSpm());
        map.put("scm", this.getScm());
        map.put("staytime", this.getStayTime());
        map.put("appId", this.getAppId());
        map.put("appSession", this.getAppSession());
        map.put("clickCount", this.getClickCount());
        map.put("subPageName", this.getPageSubName());
        map.put("params", this.getExtParams());
        map.put("chinfo", this.getChinfo());
        map.put("manualGpath", this.getGpath());
        return map;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    /**
     * pageToken is the only value this Builder adds, and build() passes it to the private
     * constructor.
     */
    public static final class Builder extends UEPSinkEvent.Builder<AntTrackerPageMonitorEventFieldsPB> {
        private String pageToken;

        public Builder(AntTrackerCommonFieldsPB commonFields) {
            super(commonFields, "sinkPageMonitor");
        }

        public final Builder pageToken(String pageToken) {
            this.pageToken = pageToken;
            return this;
        }

        public final UEPSinkPageMonitorEvent build() {
            return new UEPSinkPageMonitorEvent(this);
        }
    }
}
