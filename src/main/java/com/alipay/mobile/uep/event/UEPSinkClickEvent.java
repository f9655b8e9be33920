/*
 * Wraps a click record made of the tracker's common fields and its click event fields, and exposes
 * the click fields through null-guarded getters. The Builder fixes the sink type to "sinkClick"
 * and takes the common fields, whose event time becomes the timestamp; the event fields come from
 * the inherited eventFields() setter. _toString adds sequence and page fields to the parent's
 * text.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerClickEventFieldsPB;

/**
 * Click sink event. Every getter reads the protobuf event fields. Those are set only through the
 * Builder, because parceling carries nothing beyond what UEPSinkEvent writes, so after unparceling
 * every getter returns null.
 */
public final class UEPSinkClickEvent extends UEPSinkEvent<AntTrackerClickEventFieldsPB> {
    public static final Parcelable.Creator<UEPSinkClickEvent> CREATOR = new Parcelable.Creator<UEPSinkClickEvent>() {
        @Override
        public final UEPSinkClickEvent createFromParcel(Parcel parcel) {
            return new UEPSinkClickEvent(parcel);
        }
        @Override
        public final UEPSinkClickEvent[] newArray(int size) {
            return new UEPSinkClickEvent[size];
        }
    };

    public UEPSinkClickEvent() {}

    private UEPSinkClickEvent(Builder builder) {
        super(builder);
    }

    public UEPSinkClickEvent(Parcel parcel) {
        super(parcel);
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Values are appended without quotes, so a null action sequence, page sequence or page name
     * prints as null. Sub-page name and spm are added only when non-null. Example: actionSeq "3",
     * pageSeq "7" and pageName "home" append ,"actionSeq":3,"pageSeq":7,"pageName":home.
     */
    public final String _toString() {
        StringBuilder builder = new StringBuilder(super._toString());
        builder.append(",\"actionSeq\":").append(this.getActionSeq());
        builder.append(",\"pageSeq\":").append(this.getPageSeq());
        builder.append(",\"pageName\":").append(this.getPageName());
        if (this.getPageSubName() != null) {
            builder.append(",\"pageSubName\":").append(this.getPageSubName());
        }
        if (this.getSpm() != null) {
            builder.append(",\"spm\":").append(this.getSpm());
        }
        return builder.toString();
    }
    /**
     * All getters read getEventFields() and return null when the Builder supplied none.
     */
    public final String getActionSeq() {
        return this.getEventFields() == null ? null : (this.getEventFields()).actionSeq;
    }
    public final String getExtParams() {
        return this.getEventFields() == null ? null : (this.getEventFields()).extParams;
    }

    public final String getPageName() {
        return this.getEventFields() == null ? null : (this.getEventFields()).pageName;
    }

    public final String getPageSeq() {
        return this.getEventFields() == null ? null : (this.getEventFields()).pageSeq;
    }

    public final String getPageSubName() {
        return this.getEventFields() == null ? null : (this.getEventFields()).pageSubName;
    }

    public final String getScm() {
        return this.getEventFields() == null ? null : (this.getEventFields()).scm;
    }

    public final String getSpm() {
        return this.getEventFields() == null ? null : (this.getEventFields()).spm;
    }

    public final String getXpath() {
        return this.getEventFields() == null ? null : (this.getEventFields()).xpath;
    }

    /**
     * Adds nothing beyond UEPSinkEvent's data, so the Parcel constructor likewise reads only the
     * parent's fields.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    /**
     * The inherited eventFields() returns UEPSinkEvent.Builder, so a build() chained after it is
     * statically typed as UEPSinkEvent, even though this override still produces a
     * UEPSinkClickEvent.
     */
    public static final class Builder extends UEPSinkEvent.Builder<AntTrackerClickEventFieldsPB> {
        public Builder(AntTrackerCommonFieldsPB commonFields) {
            super(commonFields, "sinkClick");
        }

        public final UEPSinkClickEvent build() {
            return new UEPSinkClickEvent(this);
        }
    }
}
