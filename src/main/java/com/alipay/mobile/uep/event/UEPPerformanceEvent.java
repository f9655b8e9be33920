/*
 * Models a performance measurement event of type "performance" with a cost time, app id, business
 * type, state string and a string map of extra parameters. A Builder collects the values, and
 * build() copies them into the event. getField resolves field names, including "params.<key>"
 * lookups into the map. writeToParcel and the Parcel constructor carry all five fields in the same
 * order after the superclass part.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class UEPPerformanceEvent extends UEPEvent {
    public final static Parcelable.Creator<UEPPerformanceEvent> CREATOR = new Parcelable.Creator<UEPPerformanceEvent>() {
        @Override
        public final UEPPerformanceEvent createFromParcel(Parcel src) {
            return new UEPPerformanceEvent(src);
        }

        @Override
        public final UEPPerformanceEvent[] newArray(int size) {
            return new UEPPerformanceEvent[size];
        }
    };

    private String appId;
    private String bizType;
    private String state;
    private long costTime;
    private Map<String, String> params;

    /**
     * Adds only costTime to the superclass text, as an unquoted number such as ,"costTime":250;
     * the other fields are left out.
     */
    @Override
    public String _toString() {
        StringBuilder builder = new StringBuilder(super._toString());
        return builder.append(",\"costTime\":").append(costTime).toString();
    }

    /**
     * costTime comes back boxed as a Long, and the other named fields as stored.
     */
    @Override
    public Object getField(String type) {

        if ("costTime".equals(type)) {
            return costTime;
        } else if ("appId".equals(type)) {
            return appId;
        } else if ("bizType".equals(type)) {
            return bizType;
        } else if ("state".equals(type)) {
            return state;
        } else if (type != null && type.startsWith("params.")) {
            // "params.<key>" looks up <key> in the params map
            String[] keys = type.split("\\.");
            // Only a name with exactly one dot qualifies: "params.net" yields params.get("net").
            // "params.a.b" splits into three parts and returns the empty string, as does any
            // lookup while params is null. A key missing from the map gives null.
            if (keys.length == 2) {
                if (null != params) {
                    return params.get(keys[1]);
                }
            }
            return "";
        } else {
            return super.getField(type);
        }
    }

    @Override
    public String getType() {
        return "performance";
    }

    /**
     * The order must match the Parcel constructor. writeMap here pairs with readHashMap there for
     * params.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        super.writeToParcel(dest, flag);
        dest.writeLong(costTime);
        dest.writeString(appId);
        dest.writeString(bizType);
        dest.writeString(state);
        dest.writeMap(params);

    }

    private UEPPerformanceEvent(UEPPerformanceEvent.Builder builder) {
        super(builder);
        costTime = builder.costTime;
        appId = builder.appId;
        bizType = builder.bizType;
        state = builder.state;
        params = builder.params;

    }

    /**
     * readHashMap returns a HashMap, so after unparcelling params is a HashMap whatever map type
     * was given to the builder.
     */
    public UEPPerformanceEvent(Parcel source) {
        super(source);
        costTime = source.readLong();
        appId = source.readString();
        bizType = source.readString();
        state = source.readString();
        params = source.readHashMap(UEPPerformanceEvent.class.getClassLoader());

    }

    public final static class Builder extends UEPEvent.Builder<UEPPerformanceEvent.Builder> {

        private String appId;
        private String bizType;
        private String state;
        private Map<String, String> params;
        private long costTime;

        public Builder(long timestamp) {
            super(timestamp);
        }

        public final UEPPerformanceEvent.Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public final UEPPerformanceEvent.Builder bizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public final UEPPerformanceEvent.Builder costTime(long time) {
            this.costTime = time;
            return this;
        }

        public final UEPPerformanceEvent.Builder state(String state) {
            this.state = state;
            return this;
        }
        
     	/**
     	 * This state overload takes the params map and stores the reference as given, leaving the
     	 * state string untouched.
     	 */
     	public final UEPPerformanceEvent.Builder state(Map<String, String> params) {
            this.params = params;
            return this;
        }

        @Override
        public final UEPPerformanceEvent build() {
            return new UEPPerformanceEvent(this);
        }

    }
}
