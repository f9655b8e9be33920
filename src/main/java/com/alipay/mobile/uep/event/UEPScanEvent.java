/*
 * Records one scanned code as a UEP event of type "scan", holding the code value, how it was
 * handled, a URL, a link token and a parameter map. A Builder collects these values and build()
 * copies them into the event. Getters, getField, toMap and _toString expose them, and verify
 * rejects an event whose code is empty before deferring to the superclass checks. Parameters are
 * handed out only as filtered copies. Parceling writes the handling method as its enum ordinal,
 * and the reading constructor must follow the same field order.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * UEP 扫码事件
 */
public final class UEPScanEvent extends UEPEvent {
    /**
     * MethodType 取值
     *
     */
    public enum MethodType {
        /**
         * Each constant carries a lower-case text used in _toString and matched by from();
         * parceling uses the ordinal instead.
         */
        MethodTypeNone("none"), MethodTypeMspay("mspay"), MethodTypeNative("native"), MethodTypeOverlay(
                "overlay");

        private String value;

        private MethodType(final String vale) {
            this.value = vale;
        }

        public final String value() {
            return value;
        }

        /**
         * 按取值查找，找不到时返回 MethodTypeNone
         */
        public final MethodType from(final String type) {
            // Compares against each constant's text ignoring case, so "NATIVE" gives
            // MethodTypeNative. An unknown text or null gives MethodTypeNone, because
            // equalsIgnoreCase returns false for null. It is an instance method, so it must be
            // called on an existing constant.
            for (final MethodType tp : MethodType.values()) {
                if (tp.value.equalsIgnoreCase(type))
                    return tp;
            }
            return MethodTypeNone;
        }
    }

    /**
     * 码值
     */
    private String code;
    /**
     * 处理方式
     */
    private MethodType method;
    /**
     * URL
     */
    private String url;
    /**
     * linkToken
     */
    private String linkToken;
    /**
     * 参数
     */
    private Map<String, String> params;

    public final String getCode() {
        return code;
    }

    @Override
    public final Object getField(final String name) {
        if ("code".equals(name)) {
            return getCode();
        } else if ("method".equals(name)) {
            return getMethod();
        } else if ("url".equals(name)) {
            return getUrl();
        } else if ("linkToken".equals(name)) {
            return getLinkToken();
        }else if (name.contains("params.")) {
            String[] akeys = name.split("\\.");
            if (akeys.length == 2) {
                Map<String, String> paramsCopy = getParams();
                return paramsCopy == null ? null : paramsCopy.get(akeys[1]);
            } else {
                return "";
            }
        }
        return super.getField(name);
    }

    public final String getLinkToken() {
        return linkToken;
    }

    public final MethodType getMethod() {
        return method;
    }

    /**
     * 埋点参数副本，跳过空键和空值
     */
    public final Map<String, String> getParams() {
        // Builds a new HashMap on every call and converts keys and values with toString. Changes
        // made to the result never reach the event.
        if(params==null){
            return null;
        }
        Map<String,String> paramsCopy = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if(null != entry) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                if(null == key || null == value)
                    continue;
                paramsCopy.put(key.toString(), value.toString());
            }
        }
        return paramsCopy;
    }

    @Override
    public final String getType() {
        return "scan";
    }

    public final String getUrl() {
        return url;
    }

    @Override
    public final String _toString() {
        final StringBuilder sb = new StringBuilder(super._toString());
        if (code != null) {
            sb.append(",\"code\":\"");

            sb.append(code);
            sb.append('"');
        }
        if (method != null) {
            sb.append(",\"method\":\"");

            // Uses the enum's text, such as native, while toMap stores the enum constant itself.
            sb.append(method.value());
            sb.append("\"");
        }
        if (url != null) {
            sb.append(",\"url\":\"");

            sb.append(url);
            sb.append('"');
        }
        if (linkToken != null) {
            sb.append(",\"linkToken\":\"");

            sb.append(linkToken);
            sb.append('"');
        }
        return sb.toString();
    }

    @Override
    public final Map toMap() {
        final Map map = super.toMap();
        // The title ends with the code value, so code "abc" gives "UEPEvent|scan|abc".
        map.put("title", "UEPEvent|"+getType()+"|"+getCode());
        map.put("code", getCode());
        map.put("method", getMethod());
        map.put("url", getUrl());
        map.put("linkToken", getLinkToken());
        // Puts in the filtered copy, or null when no params were set, not the stored map.
        map.put("params", getParams());
        return map;
    }

    @Override
    public final boolean verify() {
        // An empty or null code fails and logs a warning; otherwise the result depends on the
        // superclass verify.
        if (TextUtils.isEmpty(code)) {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "code is empty");
            return false;
        }
        return super.verify();
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(code);
        // The method goes out as its ordinal and the raw params map is written. The Parcel
        // constructor reads the same five values in this order.
        dest.writeInt(method.ordinal());
        dest.writeString(url);
        dest.writeString(linkToken);
        dest.writeMap(params);
    }

    public UEPScanEvent() {
    }

    private UEPScanEvent(final Builder builder) {
        super(builder);

        code = builder.code;
        method = builder.method;
        url = builder.url;
        linkToken = builder.linkToken;
        params = builder.params;
    }

    public UEPScanEvent(final Parcel in) {
        super(in);

        code = in.readString();
        method = MethodType.values()[in.readInt()];
        url = in.readString();
        linkToken = in.readString();
        params = in.readHashMap(getClass().getClassLoader());
    }

    public static final Parcelable.Creator<UEPScanEvent> CREATOR = new Parcelable.Creator<UEPScanEvent>() {
        @Override
        public final UEPScanEvent createFromParcel(final Parcel in) {
            return new UEPScanEvent(in);
        }

        @Override
        public final UEPScanEvent[] newArray(final int size) {
            return new UEPScanEvent[size];
        }
    };

    /**
     * 扫码事件构建器
     */
    public final static class Builder extends UEPEvent.Builder<Builder> {
        private String code;
        private MethodType method;
        private String url;
        private String linkToken;
        private Map<String, String> params;

        public Builder(final long eventId) {
            super(eventId);

        }

        public final Builder code(final String code) {
            this.code = code;
            return this;
        }

        public final Builder linkToken(final String linkToken) {
            this.linkToken = linkToken;
            return this;
        }

        public final Builder method(final MethodType method) {
            this.method = method;
            return this;
        }

        /**
         * The map is kept as given, with no filtering; filtering happens only when getParams is
         * called.
         */
        public final Builder params(final Map<String, String> params) {
            this.params = params;
            return this;
        }

        public final Builder url(final String url) {
            this.url = url;
            return this;
        }

        @Override
        public final UEPScanEvent build() {
            return new UEPScanEvent(this);
        }
    }
}
