/*
 * Models a scroll tracking event whose horizontal and vertical offsets and spm are read straight
 * from the scroll field object returned by getEventFields(). The nested Builder passes the common
 * fields and the fixed string "sinkScroll" to the parent builder. Parceling and _toString add
 * nothing to what the parent provides.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerScrollEventFieldsPB;

public class UEPSinkScrollEvent extends UEPSinkEvent<AntTrackerScrollEventFieldsPB> {

    public static final Parcelable.Creator<UEPSinkScrollEvent> CREATOR = new Parcelable.Creator<UEPSinkScrollEvent>() {
        @Override
        public final UEPSinkScrollEvent createFromParcel(Parcel source) {
            return new UEPSinkScrollEvent(source);
        }

        @Override
        public final UEPSinkScrollEvent[] newArray(int size) {
            return new UEPSinkScrollEvent[size];
        }
    };

    public UEPSinkScrollEvent() {
        super();
    }

    private UEPSinkScrollEvent(final Builder builder) {
        super(builder);
    }

    public UEPSinkScrollEvent(final Parcel source) {
        super(source);
    }

    @Override
    public String _toString() {
        StringBuilder sb = new StringBuilder(super._toString());
        return sb.toString();
    }

    /**
     * Reads the field object without a null check, so callers need one attached; the same holds
     * for getOffsetY and getSPM.
     */
    public long getOffsetX() {
        return this.getEventFields().offsetX;
    }

    public long getOffsetY() {
        return this.getEventFields().offsetY;
    }

    public String getSPM() {
        return this.getEventFields().spm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes no extra data, matching the Parcel constructor, which also reads only what the parent
     * wrote.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final class Builder extends UEPSinkEvent.Builder<AntTrackerScrollEventFieldsPB> {

        public Builder(final AntTrackerCommonFieldsPB commonFields) {
            super(commonFields, "sinkScroll");
        }

        @Override
        public final UEPSinkScrollEvent build() {
            return new UEPSinkScrollEvent(this);
        }
    }
}
