/*
 * Holds a share event: an id, a business, a channel and a step string, plus a map of string
 * parameters, all set through the nested Builder. The Parcel constructor reads back, after the
 * parent data, the four strings and then the map, in the order writeToParcel writes them.
 * _toString appends each string field as a JSON-like fragment only when it is non-null, and
 * getParams returns a filtered copy rather than the stored map. getType always reports "share".
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public final class UEPShareEvent extends UEPEvent {
    public static final Parcelable.Creator<UEPShareEvent> CREATOR = new Parcelable.Creator<UEPShareEvent>() {
        @Override
        public final UEPShareEvent createFromParcel(Parcel parcel) {
            return new UEPShareEvent(parcel);
        }
        @Override
        public final UEPShareEvent[] newArray(int size) {
            return new UEPShareEvent[size];
        }
    };
    private String shareId;
    private String shareBiz;
    private String shareChannel;
    private String shareStep;
    private Map<String, String> params;

    public UEPShareEvent() {}

    /**
     * The params map reference from the Builder is stored as is, so later changes to the caller's
     * map show up in getParams().
     */
    private UEPShareEvent(Builder builder) {
        super(builder);
        this.shareId = builder.shareId;
        this.shareBiz = builder.shareBiz;
        this.shareChannel = builder.shareChannel;
        this.shareStep = builder.shareStep;
        this.params = builder.params;
    }

    public UEPShareEvent(Parcel parcel) {
        super(parcel);
        this.shareId = parcel.readString();
        this.shareBiz = parcel.readString();
        this.shareChannel = parcel.readString();
        this.shareStep = parcel.readString();
        // readHashMap returns a raw HashMap loaded with this class's loader; getParams() turns
        // each key and value into a String with toString().
        this.params = parcel.readHashMap(UEPShareEvent.class.getClassLoader());
    }

    public final String _toString() {
        StringBuilder builder = new StringBuilder(super._toString());
        if (this.shareId != null) {
            builder.append(",\"id\":\"");
            builder.append(this.shareId);
            builder.append('"');
        }

        if (this.shareBiz != null) {
            builder.append(",\"biz\":\"");
            builder.append(this.shareBiz);
            builder.append('"');
        }

        if (this.shareChannel != null) {
            builder.append(",\"channel\":\"");
            builder.append(this.shareChannel);
            builder.append('"');
        }

        if (this.shareStep != null) {
            builder.append(",\"step\":\"");
            builder.append(this.shareStep);
            builder.append('"');
        }

        return builder.toString();
    }

    /**
     * Builds a new HashMap on every call, skipping null entries and any pair whose key or value is
     * null. It returns null only when no map was set. Example: {a=1, b=null} yields {a=1}. Changes
     * to the returned map do not reach the event.
     */
    public final Map<String, String> getParams() {
        if (this.params == null) {
            return null;
        } else {
            Map<String, String> result = new HashMap<>();

            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                if (entry != null) {
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    if (key != null && value != null) {
                        result.put(key.toString(), value.toString());
                    }
                }
            }

            return result;
        }
    }

    public final String getShareBiz() {
        return this.shareBiz;
    }

    public final String getShareChannel() {
        return this.shareChannel;
    }

    public final String getShareId() {
        return this.shareId;
    }

    public final String getShareStep() {
        return this.shareStep;
    }

    /**
     * The type string is fixed; no Builder setter changes it.
     */
    public final String getType() {
        return "share";
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.shareId);
        parcel.writeString(this.shareBiz);
        parcel.writeString(this.shareChannel);
        parcel.writeString(this.shareStep);
        // The map is written last, matching the read order in the Parcel constructor.
        parcel.writeMap(this.params);
    }

    /**
     * Each setter stores its argument unchecked and returns the same Builder for chaining. build()
     * may be called with any subset set, and the rest stay null.
     */
    public static final class Builder extends UEPEvent.Builder<Builder> {
        private String shareId;
        private String shareBiz;
        private String shareChannel;
        private String shareStep;
        private Map<String, String> params;

        public Builder(long timestamp) {
            super(timestamp);
        }

        public final Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public final Builder shareBiz(String shareBiz) {
            this.shareBiz = shareBiz;
            return this;
        }

        public final Builder shareChannel(String shareChannel) {
            this.shareChannel = shareChannel;
            return this;
        }

        public final Builder shareId(String shareId) {
            this.shareId = shareId;
            return this;
        }

        public final Builder shareStep(String shareStep) {
            this.shareStep = shareStep;
            return this;
        }

        public final UEPShareEvent build() {
            return new UEPShareEvent(this);
        }
    }

}
