/*
 * Exposes an exposure record's spm, scm, percent, time, count and extra parameters, all read from
 * the tracker's expose event fields. getField answers key lookups with these values and resolves
 * "params.<name>" by parsing the extra-parameter JSON string. toMap adds the same values to the
 * parent's map under fixed keys. The Builder sets the sink type to "sinkExpose".
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerExposeEventFieldsPB;

import java.util.Map;

/**
 * Exposure sink event. All values come from the protobuf event fields set through the Builder.
 * Parceling does not carry them, so after unparceling the getters return null or 0.
 */
public class UEPSinkExposeEvent extends UEPSinkEvent<AntTrackerExposeEventFieldsPB> {
    public static final Parcelable.Creator<UEPSinkExposeEvent> CREATOR = new Parcelable.Creator<UEPSinkExposeEvent>() {
        @Override
        public final UEPSinkExposeEvent createFromParcel(Parcel parcel) {
            return new UEPSinkExposeEvent(parcel);
        }
        @Override
        public final UEPSinkExposeEvent[] newArray(int size) {
            return new UEPSinkExposeEvent[size];
        }
    };

    public UEPSinkExposeEvent() {}

    private UEPSinkExposeEvent(Builder builder) {
        super(builder);
    }

    public UEPSinkExposeEvent(Parcel parcel) {
        super(parcel);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * spm and scm are quoted and added only when non-null, while exposePercent is always appended
     * as a bare number, which is 0 when missing.
     */
    public String _toString() {
        StringBuilder builder = new StringBuilder(super._toString());
        if (this.getSPM() != null) {
            builder.append(",\"spm\":\"");
            builder.append(this.getSPM());
            builder.append("\"");
        }

        if (this.getSCM() != null) {
            builder.append(",\"scm\":\"");
            builder.append(this.getSCM());
            builder.append("\"");
        }

        builder.append(",\"exposePercent\":").append(this.getExposePercent());
        return builder.toString();
    }

    public int getExposeCount() {
        return this.getEventFields() == null ? 0 : (this.getEventFields()).exposeCount;
    }

    /**
     * The percent is stored as a string and parsed here. Missing event fields, or a null or
     * non-numeric value, yield 0, so _toString() and toMap() still work.
     */
    public int getExposePercent() {
        try {
            return this.getEventFields() == null ? 0 : Integer.parseInt((this.getEventFields()).exposePercent);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getExposeTime() {
        return this.getEventFields() == null ? 0 : (this.getEventFields()).exposeTime;
    }

    public String getExtParams() {
        return this.getEventFields() == null ? null : (this.getEventFields()).extParams;
    }

    /**
     * The key "exposurePercent" maps to getExposePercent(). Numeric results come back boxed: a
     * Long for exposeTime and an Integer for the percent.
     */
    public Object getField(String key) {
        if ("exposeTime".equals(key)) {
            return this.getExposeTime();
        } else if ("spm".equals(key)) {
            return this.getSPM();
        } else if ("scm".equals(key)) {
            return this.getSCM();
        } else if ("exposurePercent".equals(key)) {
            return this.getExposePercent();
        } else if (key.contains("params.")) {
            if (this.getExtParams() == null) {
                return null;
            } else {
                String[] parts = key.split("\\.");
                return parts.length == 2?JSON.parseObject(this.getExtParams(), Map.class).get(parts[1]):null;
            }
        } else {
            return super.getField(key);
        }
    }

    public String getSCM() {
        return this.getEventFields() == null ? null : (this.getEventFields()).scm;
    }

    public String getSPM() {
        return this.getEventFields() == null ? null : (this.getEventFields()).spm;
    }

    /**
     * title joins the sink type and spm, for example "UEPEvent|sinkExpose|a1.b2", or
     * "UEPEvent|sinkExpose|null" without spm. params holds the raw extParams string, not the
     * parsed map.
     */
    public Map toMap() {
        Map map = super.toMap();
        map.put("title", "UEPEvent|" + this.getType() + "|" + this.getSPM());
        map.put("spm", this.getSPM());
        map.put("scm", this.getSCM());
        map.put("exposurePercent", this.getExposePercent());
        map.put("exposeTime", this.getExposeTime());
        map.put("params", this.getExtParams());
        return map;
    }

    /**
     * Writes only the parent data, matching the Parcel constructor, which reads nothing of its
     * own.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    public static final class Builder extends UEPSinkEvent.Builder<AntTrackerExposeEventFieldsPB> {
        public Builder(AntTrackerCommonFieldsPB commonFields) {
            super(commonFields, "sinkExpose");
        }

        public final UEPSinkExposeEvent build() {
            return new UEPSinkExposeEvent(this);
        }
    }
}
