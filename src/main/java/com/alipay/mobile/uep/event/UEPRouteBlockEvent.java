/*
 * Models a route-block event holding a URL and an error code, built through its Builder and passed
 * between processes as a Parcelable. verify() requires a non-empty URL before deferring to the
 * superclass, while the error code is optional. _toString adds whichever of the two is non-null.
 * writeToParcel and the Parcel constructor handle url, then errorCode, in that order.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public final class UEPRouteBlockEvent extends UEPEvent {
    private String errorCode;
    private String url;

    @Override
    public final String _toString() {
        // Appends url and errorCode as quoted values after the superclass text, each only when
        // non-null, for example ,"errorCode":"404".
        StringBuilder sb = new StringBuilder(super._toString());
        if (this.url != null) {
            sb.append(",\"url\":\"");
            sb.append(this.url);
            sb.append('\"');
        }
        if (this.errorCode != null) {
            sb.append(",\"errorCode\":\"");
            sb.append(this.errorCode);
            sb.append('\"');
        }
        return sb.toString();
    }

    public final String getErrorCode() {
        return this.errorCode;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public final boolean verify() {
        if (!TextUtils.isEmpty(this.url)) {
            return super.verify();
        }
        LoggerFactory.getTraceLogger().warn("UEPEvent", "url is empty");
        return false;
    }

    public static final class Builder extends com.alipay.mobile.uep.event.UEPEvent.Builder<Builder> {
        private String errorCode;
        private String url;

        public Builder(long timestamp) {
            super(timestamp);
        }

        public final Builder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public final Builder url(String url) {
            this.url = url;
            return this;
        }

        @Override
        public final UEPRouteBlockEvent build() {
            return new UEPRouteBlockEvent(this);
        }
    }

    public static final Parcelable.Creator<UEPRouteBlockEvent> CREATOR = new Parcelable.Creator<UEPRouteBlockEvent>() {

        @Override // android.os.Parcelable.Creator
        public final UEPRouteBlockEvent createFromParcel(Parcel parcel) {
            return new UEPRouteBlockEvent(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final UEPRouteBlockEvent[] newArray(int i) {
            return new UEPRouteBlockEvent[i];
        }
    };

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // url is written before errorCode, and the Parcel constructor reads them back in that
        // order after the superclass data.
        parcel.writeString(this.url);
        parcel.writeString(this.errorCode);
    }

    public UEPRouteBlockEvent(Parcel parcel) {
        super(parcel);
        this.url = parcel.readString();
        this.errorCode = parcel.readString();
    }

    private UEPRouteBlockEvent(Builder builder) {
        super(builder);
        this.url = builder.url;
        this.errorCode = builder.errorCode;
    }

    public UEPRouteBlockEvent() {
    }
}
