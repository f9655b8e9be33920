/*
 * Models a conversion event carrying bizName, convType, gPath, gPathId, api, rpcTraceId and a
 * string map of params, set through the nested Builder or restored from a parcel. getType always
 * returns "torch". writeToParcel appends the six strings and then the map after the parent's data,
 * and the Parcel constructor reads them in that same order. _toString shows only the non-null
 * strings and leaves params out.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class UEPTorchConvEvent extends UEPEvent {

    private String bizName;

    private String convType;

    private String gPath;

    private String gPathId;

    private String api;

    private String rpcTraceId;

    private Map<String, String> params;

    /**
     * Private, so instances come only from Builder.build() or the Parcel constructor; params is
     * the builder's own map, not a copy.
     */
    private UEPTorchConvEvent(Builder builder) {
        super(builder);
        this.bizName = builder.bizName;
        this.convType = builder.convType;
        this.gPath = builder.gPath;
        this.gPathId = builder.gPathId;
        this.api = builder.api;
        this.rpcTraceId = builder.rpcTraceId;
        this.params = builder.params;
    }

    /**
     * readHashMap is deprecated on newer Android versions, hence the suppression. It returns a raw
     * HashMap, so entry types are not checked as String, and a null map written by writeMap comes
     * back as null.
     */
    @SuppressWarnings("deprecation")
    public UEPTorchConvEvent(Parcel source) {
        super(source);
        this.bizName = source.readString();
        this.convType = source.readString();
        this.gPath = source.readString();
        this.gPathId = source.readString();
        this.api = source.readString();
        this.rpcTraceId = source.readString();
        this.params = source.readHashMap(UEPTorchConvEvent.class.getClassLoader());
    }

    @Override
    public String _toString() {
        // Each of the six strings is appended only when non-null, as ,"key":"value" with no
        // escaping.
        StringBuilder sb = new StringBuilder(super._toString());
        if (null != bizName) {
            sb.append(",\"bizName\":\"");
            sb.append(bizName);
            sb.append('"');
        }
        if (null != convType) {
            sb.append(",\"convType\":\"");
            sb.append(convType);
            sb.append('"');
        }
        if (null != gPath) {
            sb.append(",\"gPath\":\"");
            sb.append(gPath);
            sb.append('"');
        }
        if (null != gPathId) {
            sb.append(",\"gPathId\":\"");
            sb.append(gPathId);
            sb.append('"');
        }
        if (null != api) {
            sb.append(",\"api\":\"");
            sb.append(api);
            sb.append('"');
        }
        if (null != rpcTraceId) {
            sb.append(",\"rpcTraceId\":\"");
            sb.append(rpcTraceId);
            sb.append('"');
        }
        return sb.toString();
    }

    public String getApi() {
        return api;
    }

    public String getBizName() {
        return bizName;
    }

    public String getConvType() {
        return convType;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getRpcTraceId() {
        return rpcTraceId;
    }

    @Override
    public String getType() {
        return "torch";
    }

    public String getgPath() {
        return gPath;
    }

    public String getgPathId() {
        return gPathId;
    }

    public static final Parcelable.Creator<UEPTorchConvEvent> CREATOR = new Parcelable.Creator<UEPTorchConvEvent>() {

        @Override
        public final UEPTorchConvEvent createFromParcel(Parcel source) {
            return new UEPTorchConvEvent(source);
        }

        @Override
        public final UEPTorchConvEvent[] newArray(int size) {
            return new UEPTorchConvEvent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(bizName);
        dest.writeString(convType);
        dest.writeString(gPath);
        dest.writeString(gPathId);
        dest.writeString(api);
        dest.writeString(rpcTraceId);
        // A null params is written as a marker, so the reader gets null back rather than an empty
        // map.
        dest.writeMap(params);
    }

    public static final class Builder extends UEPEvent.Builder<Builder> {

        private String bizName;

        private String convType;

        private String gPath;

        private String gPathId;

        private String api;

        private String rpcTraceId;

        private Map<String, String> params;

        /**
         * The time goes to the parent builder; every other field is optional and stays null when
         * its setter is skipped.
         */
        public Builder(long time) {
            super(time);
        }

        public final Builder api(final String value) {
            this.api = value;
            return this;
        }

        public final Builder bizName(final String value) {
            this.bizName = value;
            return this;
        }

        public final Builder convType(final String value) {
            this.convType = value;
            return this;
        }

        public final Builder gPath(final String value) {
            this.gPath = value;
            return this;
        }

        public final Builder gPathId(final String value) {
            this.gPathId = value;
            return this;
        }

        /**
         * Stores the caller's map itself, so later changes to it are visible through getParams()
         * of events built from it.
         */
        public final Builder params(final Map<String, String> value) {
            this.params = value;
            return this;
        }

        public final Builder rpcTraceId(final String value) {
            this.rpcTraceId = value;
            return this;
        }

        @Override
        public final UEPTorchConvEvent build() {
            return new UEPTorchConvEvent(this);
        }
    }
}
