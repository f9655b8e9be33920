/*
 * Records a user gesture such as a swipe, long press, double tap or pull-to-refresh. The Builder
 * passes the "gesture" behaviour type to UEPAction.Builder, starts from the None gesture, and
 * copies the chosen type into the event on build(). A copy builder can rebuild an event from an
 * existing one. The gesture type is printed by _toString and stored in parcels as its ordinal.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;

public final class UEPGestureEvent extends UEPAction {

    public static final String BEHAVIOR_TYPE_GESTURE = "gesture";
    /**
     * The constant order fixes the ordinals written to parcels; reordering changes what existing
     * parcels decode to.
     */
    public enum GestureType {
        GestureTypeNone("none"),
        GestureTypeSwipe("swipe"),
        GestureTypeLongPress("longPress"),
        GestureTypeDoubleTap("doubleTap"),
        GestureTypePullRefresh("pullRefresh");

        GestureType(String value) {
            this.value = value;
        }

        private String value;

        public String value() {
            return value;
        }
    }

    private GestureType gestureType;

    @Override
    public String _toString() {
        // Prints the constant name, for example "GestureTypeSwipe", quoted.
        return new StringBuilder(super._toString()).append(",\"gestureType\":")
                .append("\"").append(gestureType).append("\"").toString();
    }

    public GestureType getGestureType() {
        return gestureType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields as the ordinal; a null type throws
        // NullPointerException.
        dest.writeInt(gestureType.ordinal());
    }

    public UEPGestureEvent() {
        super();
    }

    private UEPGestureEvent(Builder builder) {
        super(builder);
        gestureType = builder.gestureType;
    }

    public UEPGestureEvent(Parcel in) {
        super(in);
        // Indexes values() with the stored ordinal, so both sides need the same constant order.
        gestureType = GestureType.values()[in.readInt()];
    }

    public static final Creator<UEPGestureEvent> CREATOR = new Creator<UEPGestureEvent>() {
        @Override
        public UEPGestureEvent createFromParcel(Parcel source) {
            return new UEPGestureEvent(source);
        }

        @Override
        public UEPGestureEvent[] newArray(int size) {
            return new UEPGestureEvent[size];
        }
    };

    /**
     * UEP手势跟踪器。
     */
    public static final class Builder extends UEPAction.Builder<Builder> {
        /**
         * Starts as None, so an event built without type() carries GestureTypeNone.
         */
        private GestureType gestureType = GestureType.GestureTypeNone;

        /**
         * 构造 Builder。
         *
         * @param timestamp 发生时间。
         */
        public Builder(long timestamp) {
            super(timestamp, BEHAVIOR_TYPE_GESTURE);
        }

        /**
         * Copies the superclass state and the gesture type from an existing event.
         */
        public Builder(UEPGestureEvent event) {
            super(event);
            this.gestureType = event.getGestureType();
        }

        /**
         * required
         * @param gestureType GestureType
         * @return Builder
         */
        public Builder type(GestureType gestureType) {
            this.gestureType = gestureType;
            return this;
        }

        /**
         * 构造 UEPEvent 对象。
         * @return UEPEvent 对象。
         */
        @Override
        public UEPGestureEvent build() {
            return new UEPGestureEvent(this);
        }
    }
}
