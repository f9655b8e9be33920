/*
 * Models a touch behavior with x and y positions and a TouchState of none, start or end. The
 * nested Builder passes its timestamp and the constant "touch" to the parent behavior builder and
 * defaults touchState to TouchEventNone. The parcel layout appends the state's ordinal and then
 * the two coordinates to the parent's data, and the Parcel constructor maps the ordinal back
 * through TouchState.values().
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

public final class UEPTouchEvent extends UEPBehavior {

    /**
     * Parceling stores the ordinal, so reordering or inserting constants changes how parcels
     * decode; e.g. ordinal 1 is TouchEventStart.
     */
    public enum TouchState {

        TouchEventNone,

        TouchEventStart,

        TouchEventEnd
    }

    public static final String BEHAVIOR_TYPE_TOUCH = "touch";

    public static final Parcelable.Creator<UEPTouchEvent> CREATOR = new Parcelable.Creator<UEPTouchEvent>() {
        @Override
        public final UEPTouchEvent createFromParcel(Parcel source) {
            return new UEPTouchEvent(source);
        }

        @Override
        public final UEPTouchEvent[] newArray(int size) {
            return new UEPTouchEvent[size];
        }
    };

    private int xPos;

    private int yPos;

    private TouchState touchState;

    /**
     * touchState stays null here, and writeToParcel calls ordinal() on it, so only Builder- or
     * parcel-made instances have a state to write.
     */
    public UEPTouchEvent() {
    }

    private UEPTouchEvent(final Builder builder) {
        super(builder);
        this.xPos = builder.xPos;
        this.yPos = builder.yPos;
        this.touchState = builder.touchState;
    }

    public UEPTouchEvent(final Parcel source) {
        super(source);
        final int ordinal = source.readInt();
        // An ordinal outside 0 to 2 makes this lookup throw ArrayIndexOutOfBoundsException, so
        // writer and reader must share the same enum.
        this.touchState = TouchState.values()[ordinal];
        this.xPos = source.readInt();
        this.yPos = source.readInt();
    }

    /**
     * Debug representation of the event.
     */
    @Override
    public final String _toString() {
        StringBuilder sb = new StringBuilder(super._toString());
        // The state prints by enum name in quotes; the positions print as bare numbers.
        sb.append(",\"touchState\":\"").append(this.touchState).append("\"");
        sb.append(",\"xPos\":").append(xPos);
        sb.append(",\"yPos\":").append(yPos);
        return sb.toString();
    }

    public final TouchState getTouchState() {
        return touchState;
    }

    public final int getxPos() {
        return xPos;
    }

    public final int getyPos() {
        return yPos;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(touchState.ordinal());
        dest.writeInt(xPos);
        dest.writeInt(yPos);
    }

    public static final class Builder extends UEPBehavior.Builder<Builder> {

        private int xPos;

        private int yPos;

        private TouchState touchState = TouchState.TouchEventNone;

        public Builder(final long time) {
            super(time, BEHAVIOR_TYPE_TOUCH);
        }

        public final Builder state(TouchState value) {
            this.touchState = value;
            return this;
        }

        public final Builder xPos(final int value) {
            this.xPos = value;
            return this;
        }

        public final Builder yPos(final int value) {
            this.yPos = value;
            return this;
        }

        @Override
        public final UEPTouchEvent build() {
            return new UEPTouchEvent(this);
        }
    }
}
