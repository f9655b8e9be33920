/*
 * Models a sync message event holding userId, bizType, msgData and id as plain strings, built
 * either through the nested Builder, which gives its timestamp to the parent builder, or from a
 * parcel. getType always returns "sync". writeToParcel appends the four strings after the parent's
 * data, and the Parcel constructor reads them back in the same order, so both lists must change
 * together. Only bizType and msgData have getters; userId and id appear only in _toString and the
 * parcel.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

public final class UEPSyncEvent extends UEPEvent {

    public static final Parcelable.Creator<UEPSyncEvent> CREATOR = new Parcelable.Creator<UEPSyncEvent>() {
        @Override
        public final UEPSyncEvent createFromParcel(Parcel source) {
            return new UEPSyncEvent(source);
        }

        @Override
        public final UEPSyncEvent[] newArray(int size) {
            return new UEPSyncEvent[size];
        }
    };

    private String userId;

    private String bizType;

    private String msgData;

    private String id;

    public UEPSyncEvent() {
        super();
    }

    private UEPSyncEvent(final Builder builder) {
        super(builder);
        this.userId = builder.userId;
        this.bizType = builder.bizType;
        this.msgData = builder.msgData;
        this.id = builder.id;
    }

    public UEPSyncEvent(final Parcel source) {
        super(source);
        this.userId = source.readString();
        this.bizType = source.readString();
        this.msgData = source.readString();
        // The read order userId, bizType, msgData, id must match writeToParcel; since all four are
        // strings, swapping two would mix up values without any error.
        this.id = source.readString();
    }

    /**
     * Debug representation of the event.
     */
    @Override
    public final String _toString() {
        // Each value is wrapped in quotes without escaping, and a null field prints as "null"
        // inside the quotes.
        StringBuilder sb = new StringBuilder(super._toString());
        sb.append(",\"userId\":\"").append(userId).append("\"");
        sb.append(",\"bizType\":\"").append(bizType).append("\"");
        sb.append(",\"msgData\":\"").append(msgData).append("\"");
        sb.append(",\"id\":\"").append(id).append("\"");
        return sb.toString();
    }

    public final String getBizType() {
        return bizType;
    }

    public final String getMsgData() {
        return msgData;
    }

    @Override
    public final String getType() {
        return "sync";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(userId);
        dest.writeString(bizType);
        dest.writeString(msgData);
        dest.writeString(id);
    }

    public static final class Builder extends UEPEvent.Builder<Builder> {

        private String userId;

        private String bizType;

        private String msgData;

        private String id;

        /**
         * The time goes to the parent builder; each of the four strings stays null if its setter
         * is not called.
         */
        public Builder(final long time) {
            super(time);
        }

        public final Builder bizType(final String value) {
            this.bizType = value;
            return this;
        }

        public final Builder id(final String value) {
            this.id = value;
            return this;
        }

        public final Builder msgData(final String value) {
            this.msgData = value;
            return this;
        }

        public final Builder userId(final String value) {
            this.userId = value;
            return this;
        }

        @Override
        public final UEPSyncEvent build() {
            return new UEPSyncEvent(this);
        }
    }
}
