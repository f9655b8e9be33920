/*
 * Carries a caller-defined event made of a business type, a code and a string parameter map,
 * injected by hand through its Builder. The builder's values are copied by reference into the
 * event. The event then exposes them as JSON-like text, through name lookups (including
 * "params.<key>") and as a map whose title includes the code. Parcel writing and reading follow
 * one shared field order.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;

import java.util.Map;

/**
 * 自定义事件。
 * {@see Builder}
 */
public class UEPCustomEvent extends UEPEvent {

    private String bizType;

    private String code;

    /**
     * Public and mutable, and it holds the same map object the builder was given, so later changes
     * to that map show up in the event.
     */
    public Map<String, String> params;

    @Override
    public String _toString() {
        StringBuilder sb = new StringBuilder(super._toString());
        // Both fields are always written; a null value comes out as the quoted text "null".
        sb.append(",\"bizType\":").append("\"").append(bizType).append("\"");
        sb.append(",\"code\":").append("\"").append(code).append("\"");
        return sb.toString();
    }

    @Override
    public String getType() {
        return "custom";
    }

    @Override
    public Object getField(String name) {
        if ("bizType".equals(name)) {
            return bizType;
        }
        if ("code".equals(name)) {
            return code;
        }
        // Any name containing "params." is split on dots, and a value is looked up only when there
        // are exactly two parts. For example "params.amount" returns params.get("amount"), while
        // "params.a.b" or a null map gives "". A null name throws NullPointerException.
        if (name.contains("params.")) {
            String[] tmp = name.split("\\.");
            if (tmp.length == 2 && params != null) {
                return params.get(tmp[1]);
            }
            return "";
        }
        return super.getField(name);
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        // Replaces the base title. For example, code "pay" gives "UEPEvent|custom|pay".
        map.put("title", "UEPEvent|" + getType() + "|" + code);
        map.put("bizType", bizType);
        map.put("code", code);
        map.put("params", params);
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order after super: bizType, code, params. It must match the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(bizType);
        dest.writeString(code);
        dest.writeMap(params);
    }

    public UEPCustomEvent() {
        super();
    }

    private UEPCustomEvent(Builder builder) {
        super(builder);
        bizType = builder.bizType;
        code = builder.code;
        params = builder.params;
    }

    public UEPCustomEvent(Parcel in) {
        super(in);
        bizType = in.readString();
        code = in.readString();
        params = in.readHashMap(UEPLogEvent.class.getClassLoader());
    }

    public static final Creator<UEPCustomEvent> CREATOR = new Creator<UEPCustomEvent>() {
        @Override
        public UEPCustomEvent createFromParcel(Parcel source) {
            return new UEPCustomEvent(source);
        }

        @Override
        public UEPCustomEvent[] newArray(int size) {
            return new UEPCustomEvent[size];
        }
    };

    /**
     * UEPCustomEvent 构建器，用于手动注入自定义事件。
     */
    public static final class Builder extends UEPEvent.Builder<Builder> {
        private String bizType;
        private String code;
        public Map<String, String> params;

        /**
         * 构造 Builder。
         *
         * @param timestamp 发生时间。
         */
        public Builder(long timestamp) {
            super(timestamp);
        }

        public Builder bizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * 创建并返回管理器可处理事件。
         *
         * @return UEPEvent。
         */
        @Override
        public UEPCustomEvent build() {
            return new UEPCustomEvent(this);
        }
    }
}
