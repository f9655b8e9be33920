/*
 * Records one RPC call as a UEP event of type "rpc". A Builder collects the call id, state,
 * operation name, status code and response headers, and build() copies them into the event. The
 * event exposes them through getters, through getField for name-based lookup, and through toMap
 * and _toString, which add to the superclass output. For crossing processes it is written to a
 * Parcel and rebuilt from one. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order after the superclass part, with the state sent as its enum ordinal.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Rpc Event
 */
public final class UEPRpcEvent extends UEPEvent {
    /**
     * RPC 事件状态：none，start，error，end
     *
     */
    public enum RpcState { RpcStateNone, RpcStateStart, RpcStateError, RpcStateEnd }

    private String operationType; // rpc - 操作名
    private int rpcId;   // rpc - 事件ID
    private RpcState rpcState; // rpc - "state": "start","error","end","none"
    private int statusCode;  // rpc - 状态码
    /**
     * Stays null until the builder receives a non-null header map; both header lookups below treat
     * null as having no headers.
     */
    private Map<String, String> responseHeaders; // rpc - response headers

    public final String getOperationType() {
        return operationType;
    }

    /**
     * Returns null when there are no headers and also when the key is absent; the key must match
     * exactly, case included.
     */
    public final String getResponseHeader(String key) {
        if (responseHeaders != null && responseHeaders.containsKey(key)) {
            return responseHeaders.get(key);
        }
        return null;
    }

    /**
     * Always returns a new map, empty when there are no headers. A key matches if it starts with
     * the prefix as given or with its lower-cased form, and empty keys are skipped. For example,
     * prefix "X-Trace" picks "X-Trace-Id" and "x-trace-id" but not "X-TRACE-ID". A null prefix
     * throws once any non-empty key is checked.
     */
    public final Map<String, String> getResponseHeaderByKeyPre(String keyStart) {
        Map<String, String> headers = new HashMap<String, String>();
        if(responseHeaders!=null && !responseHeaders.isEmpty()){
            for(String key : responseHeaders.keySet()){
                if(!TextUtils.isEmpty(key)){
                    if(key.startsWith(keyStart) || key.startsWith(keyStart.toLowerCase())){
                        headers.put(key, responseHeaders.get(key));
                    }
                }
            }
        }
        return headers;
    }

    public final int getRpcId() {
        return rpcId;
    }

    public final RpcState getRpcState() {
        return rpcState;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    @Override
    public final String getType() {
        return "rpc";
    }

    @Override
    public final String _toString() {
        StringBuilder sb = new StringBuilder(super._toString());
        // All four fields are always appended; a null state or operation name prints as the text
        // null inside quotes, while id and status code go out as bare numbers.
        sb.append(",\"rpcState\":\"").append(rpcState).append("\"");
        sb.append(",\"rpcId\":").append(rpcId);
        sb.append(",\"operationType\":\"").append(operationType).append('"');
        sb.append(",\"statusCode\":").append(statusCode);
        return sb.toString();
    }

    @Override
    public final Object getField(final String name) {
        // Only id, operationType and state are answered here, with the state given as its constant
        // name such as RpcStateEnd; any other name, statusCode included, falls through to the
        // superclass lookup.
        if ("id".equals(name))
            return getRpcId();
        else if ("operationType".equals(name))
            return getOperationType();
        else if ("state".equals(name))
            return getRpcState().name();
        return super.getField(name);
    }

    @Override
    public final Map toMap() {
        Map map = super.toMap();
        // The title joins type and id, so an event with rpcId 42 gets "UEPEvent|rpc|42".
        map.put("title", "UEPEvent|"+getType()+"|"+getRpcId());
        map.put("id", getRpcId());
        map.put("operationType", getOperationType());
        map.put("state", getRpcState().name());
        return map;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these five fields back in exactly this order after the
        // superclass part, so both sides must change together.
        super.writeToParcel(dest, flags);
        dest.writeInt(rpcId);
        dest.writeInt(rpcState.ordinal());
        dest.writeMap(responseHeaders);
        dest.writeString(operationType);
        dest.writeInt(statusCode);
    }

    public UEPRpcEvent() {

    }

    private UEPRpcEvent(Builder builder) {
        super(builder);
        this.rpcId = builder.rpcId;
        this.rpcState = builder.rpcState;
        this.responseHeaders = builder.responseHeaders;
        this.operationType = builder.operationType;
        this.statusCode = builder.statusCode;
    }

    public UEPRpcEvent(Parcel in) {
        super(in);
        this.rpcId = in.readInt();
        this.rpcState = RpcState.values()[in.readInt()];
        this.responseHeaders = in.readHashMap(getClass().getClassLoader());
        this.operationType = in.readString();
        this.statusCode = in.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UEPRpcEvent> CREATOR = new Parcelable.Creator<UEPRpcEvent>() {
        @Override
        public final UEPRpcEvent createFromParcel(final Parcel in) {
            return new UEPRpcEvent(in);
        }

        @Override
        public final UEPRpcEvent[] newArray(final int size) {
            return new UEPRpcEvent[size];
        }
    };


    public static final class Builder extends UEPEvent.Builder<Builder> {
        private int rpcId;   // rpc - 事件ID
        private RpcState rpcState; // rpc - "state": "start","error","end","none"
        private Map<String, String> responseHeaders; // rpc - response headers
        private String operationType; // rpc - 操作名
        private int statusCode;  // rpc - 状态码

        public Builder(final long eventId) {
            super(eventId);
        }

        /**
         * Merges into one lazily created map, so repeated calls accumulate and a later value
         * replaces an earlier one for the same key; a null map changes nothing and only logs an
         * error.
         */
        public final Builder addResponseHeaders(final Map<String, String> headers) {
            if (headers != null) {
                if (this.responseHeaders == null) {
                    this.responseHeaders = new HashMap<String, String>();
                }
                this.responseHeaders.putAll(headers);
            } else {
                LoggerFactory.getTraceLogger().error("UEPEvent", "UEPRPCEvent add response headers error" +
                        "， val is null");
            }
            return this;
        }

        public final Builder operationType(final String type) {
            this.operationType = type;
            return this;
        }

        public final Builder rpcId(final int id) {
            this.rpcId = id;
            return this;
        }

        public final Builder status(final RpcState rpcState) {
            this.rpcState = rpcState;
            return this;
        }

        public final Builder statusCode(final int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        @Override
        public final UEPRpcEvent build() {
            return new UEPRpcEvent(this);
        }
    }

}
