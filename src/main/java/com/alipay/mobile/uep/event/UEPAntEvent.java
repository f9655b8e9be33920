/*
 * Internal event carrying a category, an event id, a string parameter map and a tag, built through
 * its Builder or rebuilt from a Parcel. Its field lookup lets callers reach single parameters by
 * dotted names, and its type name is "antEvent".
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * 行为，内部使用
 * 
 */
public class UEPAntEvent extends UEPEvent {
    private UEPAntEvent(Builder builder) {
        super(builder);
        category = builder.category;
        eventId = builder.eventId;
        params = builder.params;
        tag = builder.tag;
    }

    private String category;
    private String eventId;
    private Map<String, String> params;
    private String tag;

    /**
     * Field order here must mirror writeToParcel: category, eventId, params, tag, after the
     * superclass part.
     */
    public UEPAntEvent(Parcel in) {
        super(in);
        category = in.readString();
        eventId = in.readString();
        params = in.readHashMap(UEPAntEvent.class.getClassLoader());
        tag = in.readString();
    }

    @Override
    public String _toString() {
        StringBuilder sb = new StringBuilder(super._toString());
        // Only eventId is added to the string; category, params and tag are left out.
        sb.append(",\"eventId\":\"").append(eventId).append("\"");
        return sb.toString();
    }

    @Override
    public Object getField(String name) {
        if ("eventId".equals(name)) {
            return eventId;
        } else if ("category".equals(name)) {
            return category;
        } else if (name.contains("params.")) {
            if (params == null) {
                return null;
            }
            String[] values = name.split("\\.");
            if (values.length == 2) {
                return params.get(values[1]);
            }

            return null;
        } else {
            return super.getField(name);
        }
    }

    @Override
    public String getType() {
        return "antEvent";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(category);
        dest.writeString(eventId);
        dest.writeMap(params);
        dest.writeString(tag);
    }

    public final static class Builder extends UEPEvent.Builder<Builder> {
        private String category;
        private String eventId;
        private Map<String, String> params;
        private String tag;

        public Builder(long timestamp) {
            super(timestamp);
        }

        @Override
        public final UEPAntEvent build() {
            return new UEPAntEvent(this);
        }

        public final Builder category(String category) {
            this.category = category;
            return this;
        }

        public final Builder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        /**
         * The map is stored by reference and the constructor passes that same reference to the
         * event, so later changes by the caller show in the built event.
         */
        public final Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public final Builder tag(String tag) {
            this.tag = tag;
            return this;
        }
    }

    /**
     * Lets Android rebuild the event from a Parcel through the Parcel constructor.
     */
    public final static Parcelable.Creator<UEPAntEvent> CREATOR = new Parcelable.Creator<UEPAntEvent>() {

        @Override
        public final UEPAntEvent createFromParcel(Parcel source) {
            return new UEPAntEvent(source);
        }

        @Override
        public final UEPAntEvent[] newArray(int size) {
            return new UEPAntEvent[size];
        }

    };
}
