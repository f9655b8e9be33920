/*
 * Models an app-start tracking event whose app id, app session, scene parameters and start
 * parameters are read from the start-app field object returned by getEventFields(). Instances come
 * from the nested Builder, which passes the common fields with the fixed string "startapp" to the
 * parent builder, or from a parcel whose layout is entirely the parent's. The class declares no
 * fields of its own.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerStartAppEventFieldsPB;

public final class UEPSinkStartAppEvent extends UEPSinkEvent<AntTrackerStartAppEventFieldsPB> {

    public static final Parcelable.Creator<UEPSinkStartAppEvent> CREATOR = new Parcelable.Creator<UEPSinkStartAppEvent>() {

        @Override
        public final UEPSinkStartAppEvent createFromParcel(Parcel source) {
            return new UEPSinkStartAppEvent(source);
        }

        @Override
        public final UEPSinkStartAppEvent[] newArray(int size) {
            return new UEPSinkStartAppEvent[size];
        }
    };

    public UEPSinkStartAppEvent() {
        super();
    }

    private UEPSinkStartAppEvent(final Builder builder) {
        super(builder);
    }

    public UEPSinkStartAppEvent(final Parcel source) {
        super(source);
    }

    /**
     * Debug representation of the event.
     */
    @Override
    public final String _toString() {
        StringBuilder sb = new StringBuilder(super._toString());
        return sb.toString();
    }

    /**
     * Each getter here dereferences the field object directly, so one must be attached before any
     * of them is called.
     */
    public final String getAppId() {
        return this.getEventFields().appId;
    }

    public final String getAppSession() {
        return this.getEventFields().appSession;
    }

    public final String getSceneParams() {
        return this.getEventFields().sceneParams;
    }

    public final String getStartParams() {
        return this.getEventFields().startParams;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public final static class Builder extends UEPSinkEvent.Builder<AntTrackerStartAppEventFieldsPB> {

        public Builder(final AntTrackerCommonFieldsPB commonFields) {
            // This lower-case "startapp" has no "sink" prefix, unlike the strings the
            // sinkPageOpen, sinkPlay and sinkScroll builders pass.
            super(commonFields, "startapp");
        }

        @Override
        public final UEPSinkStartAppEvent build() {
            return new UEPSinkStartAppEvent(this);
        }
    }
}
