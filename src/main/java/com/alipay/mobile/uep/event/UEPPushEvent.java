/*
 * Models a push event with a channel kind, a notify-or-click event kind, a session id and a URL,
 * built through its Builder and passed between processes as a Parcelable. verify() accepts the
 * event only if both enums are past their None defaults and the URL is non-empty, then defers to
 * the superclass check. getField, toMap and _toString expose the same data as rule lookups, a map
 * and a JSON-like text fragment. Both enums travel through parcels by ordinal, so writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;

public final class UEPPushEvent extends UEPEvent {
    private PushChannelType pushChannelType;
    private PushEventType pushEventType;
    private String sessionId;
    private String url;

    public enum PushChannelType {
        PushChannelTypeNone,
        PushChannelTypeVendor,
        PushChannelTypeBuildIn,
        PushChannelTypeMix
    }

    public enum PushEventType {
        PushEventTypeNone,
        PushEventTypeNotify,
        PushEventTypeClick
    }

    @Override
    public final String _toString() {
        // Appends each non-null field after the superclass text. The enums print by name, for
        // example ,"pushEventType":"PushEventTypeClick".
        StringBuilder sb = new StringBuilder(super._toString());
        if (this.pushEventType != null) {
            sb.append(",\"pushEventType\":\"");
            sb.append(this.pushEventType);
            sb.append("\"");
        }
        if (this.pushChannelType != null) {
            sb.append(",\"pushChannelType\":\"");
            sb.append(this.pushChannelType);
            sb.append("\"");
        }
        if (this.url != null) {
            sb.append(",\"url\":\"");
            sb.append(this.url);
            sb.append('\"');
        }
        if (this.sessionId != null) {
            sb.append(",\"sessionId\":\"");
            sb.append(this.sessionId);
            sb.append('\"');
        }
        return sb.toString();
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public final String getType() {
        return "push";
    }

    /**
     * Returns the same constant as getType. getField and toMap expose it under the "type" key.
     */
    public final String getPushType() {
        return "push";
    }

    public final PushChannelType getPushChannelType() {
        return this.pushChannelType;
    }

    public final PushEventType getPushEventType() {
        return this.pushEventType;
    }

    @Override
    public final Object getField(String uepVar) {
        if ("type".equals(uepVar)) {
            return getPushType();
        }
        if ("url".equals(uepVar)) {
            return getUrl();
        }
        if ("bundleId".equals(uepVar)) {
            return "";
        }
        if ("pushEventType".equals(uepVar)) {
            return getPushEventType().name();
        }
        return super.getField(uepVar);
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    @Override
    public final Map toMap() {
        // Builds on the superclass map. The title joins the event type and the event kind, for
        // example "UEPEvent|push|PushEventTypeNotify".
        Map map = super.toMap();
        map.put("title", "UEPEvent|" + getType() + "|" + getPushEventType().name());
        map.put("type", getPushType());
        map.put("url", getUrl());
        map.put("pushEventType", getPushEventType().name());
        return map;
    }

    @Override
    public final boolean verify() {
        if (this.pushEventType == PushEventType.PushEventTypeNone) {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "pushEventType is wrong");
            return false;
        } else if (this.pushChannelType == PushChannelType.PushChannelTypeNone) {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "pushChannelType is wrong");
            return false;
        } else if (!TextUtils.isEmpty(this.url)) {
            return super.verify();
        } else {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "url is empty");
            return false;
        }
    }

    public static final class Builder extends com.alipay.mobile.uep.event.UEPEvent.Builder<Builder> {
        /**
         * Both enums start at None, so an event built without setting them is rejected by
         * verify().
         */
        private PushChannelType pushChannelType = PushChannelType.PushChannelTypeNone;
        private PushEventType pushEventType = PushEventType.PushEventTypeNone;
        private String sessionId;
        private String url;

        public Builder(long timestamp) {
            super(timestamp);
        }

        public final Builder channelType(PushChannelType pushChannelType) {
            this.pushChannelType = pushChannelType;
            return this;
        }

        public final Builder eventType(PushEventType pushEventType) {
            this.pushEventType = pushEventType;
            return this;
        }

        public final Builder session(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public final Builder url(String url) {
            this.url = url;
            return this;
        }

        @Override
        public final UEPPushEvent build() {
            return new UEPPushEvent(this);
        }
    }

    public static final Parcelable.Creator<UEPPushEvent> CREATOR = new Parcelable.Creator<UEPPushEvent>() {

        @Override // android.os.Parcelable.Creator
        public final UEPPushEvent createFromParcel(Parcel parcel) {
            return new UEPPushEvent(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final UEPPushEvent[] newArray(int i) {
            return new UEPPushEvent[i];
        }
    };

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.url);
        // Ordinals are written here and read back through values(), so the constant order in both
        // enums must stay fixed for parcels to round-trip.
        parcel.writeInt(this.pushEventType.ordinal());
        parcel.writeInt(this.pushChannelType.ordinal());
        parcel.writeString(this.sessionId);
    }

    public UEPPushEvent(Parcel parcel) {
        super(parcel);
        // Reads in the write order: superclass data, url, event kind, channel, then session id.
        this.url = parcel.readString();
        this.pushEventType = PushEventType.values()[parcel.readInt()];
        this.pushChannelType = PushChannelType.values()[parcel.readInt()];
        this.sessionId = parcel.readString();
    }

    private UEPPushEvent(Builder builder) {
        super(builder);
        this.url = builder.url;
        this.pushEventType = builder.pushEventType;
        this.pushChannelType = builder.pushChannelType;
        this.sessionId = builder.sessionId;
    }

    public UEPPushEvent() {
    }
}
