/*
 * Serves as the base for events fed from tracker records. It keeps a sink type string, the
 * tracker's common fields and a typed event-fields object E, all supplied by the Builder. getType
 * returns the sink type. getTimestamp prefers the common fields' event time and falls back to the
 * parent timestamp when common fields are absent. Subclasses fix the sink type in their Builders
 * and read E in their getters.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;

public class UEPSinkEvent<E> extends UEPEvent {
    public static final Parcelable.Creator<UEPSinkEvent> CREATOR = new Parcelable.Creator<UEPSinkEvent>() {
        @Override
        public final UEPSinkEvent createFromParcel(Parcel parcel) {
            return new UEPSinkEvent(parcel);
        }
        @Override
        public final UEPSinkEvent[] newArray(int size) {
            return new UEPSinkEvent[size];
        }
    };
    private String sinkType;
    private AntTrackerCommonFieldsPB commonFields;
    private E eventFields;

    public UEPSinkEvent() {}

    public UEPSinkEvent(Builder<E> builder) {
        super(builder);
        this.sinkType = builder.sinkType;
        this.commonFields = builder.commonFields;
        this.eventFields = (E)builder.eventFields;
    }

    /**
     * Only sinkType is restored. commonFields and eventFields stay null after unparceling, so
     * getBizType() returns null and subclass getters need a Builder-made instance.
     */
    public UEPSinkEvent(Parcel parcel) {
        super(parcel);
        this.sinkType = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String _toString() {
        StringBuilder builder = new StringBuilder(super._toString());
        builder.append(",\"sinkType\":").append(this.sinkType);
        return builder.toString();
    }

    public String getBizType() {
        return this.commonFields == null ? null : (this.commonFields).bizType;
    }

    public AntTrackerCommonFieldsPB getCommonFields() {
        return this.commonFields;
    }

    public E getEventFields() {
        return this.eventFields;
    }

    public long getTimestamp() {
        // Builder-made events always carry common fields, so they report eventTime; unparceled
        // events fall back to UEPEvent.getTimestamp().
        return this.commonFields == null ? super.getTimestamp() : this.getCommonFields().eventTime;
    }

    public String getType() {
        return this.sinkType;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.sinkType);
    }

    public static class Builder<E> extends UEPEvent.Builder<UEPSinkEvent.Builder<E>> {
        private E eventFields;
        private String sinkType;
        private AntTrackerCommonFieldsPB commonFields;

        /**
         * Reads eventTime from commonFields at once, so commonFields must be non-null; that value
         * also becomes the parent Builder's timestamp.
         */
        public Builder(AntTrackerCommonFieldsPB commonFields, String sinkType) {
            super(commonFields.eventTime);
            this.sinkType = sinkType;
            this.commonFields = commonFields;
        }

        /**
         * Returns the raw parent Builder type, so a subclass Builder's own type is lost after this
         * call in a chain.
         */
        public UEPSinkEvent.Builder eventFields(E eventFields) {
            this.eventFields = eventFields;
            return this;
        }

        /**
         * A bare Builder produces a plain UEPSinkEvent; each subclass overrides build() to call
         * its own private constructor.
         */
        public UEPSinkEvent<E> build() {
            return new UEPSinkEvent(this);
        }
    }

}
