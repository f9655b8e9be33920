/*
 * Models a payment event of type "pay" that carries a link token, order number, trade number and
 * session id. A Builder sets these optional strings, and build() copies them into the event.
 * writeToParcel and the Parcel constructor move the four strings across processes in a fixed order
 * after the superclass fields. verify() requires a session id before it defers to the superclass.
 * _toString, getField and toMap expose the fields by name.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;

public final class UEPPayEvent extends UEPEvent {
    public final static Parcelable.Creator<UEPPayEvent> CREATOR = new Parcelable.Creator<UEPPayEvent>() {
        @Override
        public final UEPPayEvent createFromParcel(Parcel src) {
            return new UEPPayEvent(src);
        }

        @Override
        public final UEPPayEvent[] newArray(int size) {
            return new UEPPayEvent[size];
        }
    };

    private String linkToken;
    private String orderNo;
    private String tradeNo;
    private String sessionId;

    /**
     * Adds only non-null fields, each as a ,"key":"value" fragment after the superclass text.
     */
    @Override
    public final String _toString() {
        StringBuilder builder = new StringBuilder(super._toString());
        if (linkToken != null) {
            builder.append(",\"linkToken\":\"").append(linkToken).append('"');
        }
        if (orderNo != null) {
            builder.append(",\"orderNo\":\"").append(orderNo).append('"');
        }
        if (tradeNo != null) {
            builder.append(",\"tradeNo\":\"").append(tradeNo).append('"');
        }
        if (sessionId != null) {
            builder.append(",\"sessionId\":\"").append(sessionId).append('"');
        }
        return builder.toString();
    }

    /**
     * Returns one of the four payment fields by exact name; any other name goes to the superclass.
     */
    @Override
    public final Object getField(String type) {
        if ("linkToken".equals(type)) {
            return getLinkToken();
        } else if ("orderNo".equals(type)) {
            return getOrderNo();
        } else if ("tradeNo".equals(type)) {
            return getTradeNo();
        } else if ("sessionId".equals(type)) {
            return getSessionId();
        }
        return super.getField(type);
    }

    public final String getLinkToken() {
        return linkToken;
    }

    public final String getOrderNo() {
        return orderNo;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final String getTradeNo() {
        return tradeNo;
    }

    @Override
    public final String getType() {
        return "pay";
    }

    /**
     * Sets title to "UEPEvent|pay|" plus the order number, for example "UEPEvent|pay|123". A null
     * order number appears as the text "null" through string concatenation, while the "orderNo"
     * entry itself stays null.
     */
    @Override
    public final Map toMap() {
        Map map = super.toMap();
        map.put("title", "UEPEvent|" + this.getType() + "|" + getOrderNo());
        map.put("linkToken", getLinkToken());
        map.put("orderNo", getOrderNo());
        map.put("tradeNo", getTradeNo());
        map.put("sessionId", getSessionId());
        return map;
    }

    /**
     * A null or empty session id fails with a warning; otherwise the superclass decides.
     */
    @Override
    public final boolean verify() {
        if (TextUtils.isEmpty(sessionId)) {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "sessionId is empty");
            return false;
        }
        return super.verify();
    }

    /**
     * The order must match the Parcel constructor: linkToken, orderNo, tradeNo, sessionId.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flag) {
        super.writeToParcel(dest, flag);
        dest.writeString(linkToken);
        dest.writeString(orderNo);
        dest.writeString(tradeNo);
        dest.writeString(sessionId);
    }

    public UEPPayEvent() {
    }

    private UEPPayEvent(UEPPayEvent.Builder builder) {
        super(builder);
        linkToken = builder.linkToken;
        orderNo = builder.orderNo;
        tradeNo = builder.tradeNo;
        sessionId = builder.sessionId;
    }

    public UEPPayEvent(Parcel source) {
        super(source);
        linkToken = source.readString();
        orderNo = source.readString();
        tradeNo = source.readString();
        sessionId = source.readString();
    }

    public final static class Builder extends UEPEvent.Builder<UEPPayEvent.Builder> {

        private String linkToken;
        private String orderNo;
        private String tradeNo;
        private String sessionId;

        public Builder(long timestamp) {
            super(timestamp);
        }

        public final UEPPayEvent.Builder linkToken(String linkToken) {
            this.linkToken = linkToken;
            return this;
        }

        public final UEPPayEvent.Builder orderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        /**
         * Sets the session id that verify requires; the method is named session, not sessionId.
         */
        public final UEPPayEvent.Builder session(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public final UEPPayEvent.Builder tradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
            return this;
        }

        @Override
        public final UEPPayEvent build() {
            return new UEPPayEvent(this);
        }

    }
}
