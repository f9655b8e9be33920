/*
 * Records a scroll action as an event built through the nested Builder, which starts state, type
 * and offset type at their None values and both offsets at -1. verify() rejects an event whose
 * state was never set or whose offsets were left negative, then defers to the parent check.
 * writeToParcel and the Parcel constructor must keep the same order: parent data, then state, type
 * and offset type as enum ordinals, then the x and y offsets. getField returns state and type by
 * enum name for key lookups, and _toString appends JSON-like fragments to the parent's text.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public final class UEPScrollEvent extends UEPAction {
    public static final String BEHAVIOR_TYPE_SCROLL = "scroll";
    public static final Parcelable.Creator<UEPScrollEvent> CREATOR = new Parcelable.Creator<UEPScrollEvent>() {
        @Override
        public final UEPScrollEvent createFromParcel(Parcel parcel) {
            return new UEPScrollEvent(parcel);
        }
        @Override
        public final UEPScrollEvent[] newArray(int size) {
            return new UEPScrollEvent[size];
        }
    };
    private ScrollState scrollState;
    private ScrollType scrollType;
    private OffsetType offsetType;
    private int xOffset;
    private int yOffset;

    public UEPScrollEvent() {
    }

    public UEPScrollEvent(Parcel parcel) {
        super(parcel);
        // Enums travel as ordinals, so reordering or inserting constants in ScrollState,
        // ScrollType or OffsetType changes how an ordinal read here maps back to a constant; an
        // ordinal outside the array throws ArrayIndexOutOfBoundsException.
        this.scrollState = ScrollState.values()[parcel.readInt()];
        this.scrollType = ScrollType.values()[parcel.readInt()];
        this.offsetType = OffsetType.values()[parcel.readInt()];
        this.xOffset = parcel.readInt();
        this.yOffset = parcel.readInt();
    }

    private UEPScrollEvent(Builder builder) {
        super(builder);
        this.scrollState = builder.scrollState;
        this.scrollType = builder.scrollType;
        this.offsetType = builder.offsetType;
        this.xOffset = builder.xOffset;
        this.yOffset = builder.yOffset;
    }

    /**
     * Builds on the parent text. scrollType is not included, and offsetType is added only when
     * non-null. Example: state Start, offset Pixel, x 0 and y 120 append
     * ,"scrollState":"ScrollStateStart","offsetType":"OffsetTypePixel","xOffset":0,"yOffset":120.
     */
    public final String _toString() {
        StringBuilder builder = new StringBuilder(super._toString());
        builder.append(",\"scrollState\":\"");
        builder.append(this.scrollState);
        builder.append("\"");
        if (this.offsetType != null) {
            builder.append(",\"offsetType\":\"");
            builder.append(this.offsetType);
            builder.append("\"");
        }

        builder.append(",\"xOffset\":").append(this.xOffset);
        builder.append(",\"yOffset\":").append(this.yOffset);
        return builder.toString();
    }

    @Override
    public final Object getField(String key) {
        // Both "state" and "scrollState" map to the state's enum name and "type" maps to the
        // scroll type's name. "isManual" always answers TRUE, and any other key goes to
        // UEPAction.getField.
        if ("state".equals(key) || "scrollState".equals(key)) {
            return this.getScrollState().name();
        } else if ("type".equals(key)) {
            return this.getScrollType().name();
        } else {
            return "isManual".equals(key) ? Boolean.TRUE : super.getField(key);
        }
    }

    public final OffsetType getOffsetType() {
        return this.offsetType;
    }

    public final ScrollState getScrollState() {
        return this.scrollState;
    }

    public final ScrollType getScrollType() {
        return this.scrollType;
    }

    public final int getxOffset() {
        return this.xOffset;
    }

    public final int getyOffset() {
        return this.yOffset;
    }

    /**
     * Fails when the state is still ScrollStateNone or either offset is negative, which catches a
     * Builder where state(), xOffset() or yOffset() was never called, since those default to None
     * and -1. Example: x 0, y -1 logs the offset warning and returns false; x 0, y 0 with a set
     * state returns whatever UEPAction.verify() returns.
     */
    public final boolean verify() {
        if (this.scrollState == ScrollState.ScrollStateNone) {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "scrollState is wrong");
            return false;
        } else if (this.xOffset >= 0 && this.yOffset >= 0) {
            return super.verify();
        } else {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "scroll offset is wrong");
            return false;
        }
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // The write order here must match the read order in the Parcel constructor.
        parcel.writeInt(this.scrollState.ordinal());
        parcel.writeInt(this.scrollType.ordinal());
        parcel.writeInt(this.offsetType.ordinal());
        parcel.writeInt(this.xOffset);
        parcel.writeInt(this.yOffset);
    }
    public enum OffsetType {
        OffsetTypeNone,
        OffsetTypePixel,
        OffsetTypePosition
    }
    public enum ScrollState {
        ScrollStateNone,
        ScrollStateStart,
        ScrollStateEnd
    }
    public enum ScrollType {
        ScrollTypeNone,
        ScrollTypeScrollView,
        ScrollTypeListView,
        ScrollTypeRecycleView,
        ScrollViewViewPage
    }
    /**
     * With its defaults, an event built without calling state(), xOffset() and yOffset() fails
     * verify(). The parent receives the literal "scroll", the same value as BEHAVIOR_TYPE_SCROLL.
     */
    public static final class Builder extends UEPAction.Builder<Builder> {
        private ScrollState scrollState = ScrollState.ScrollStateNone;
        private ScrollType scrollType = ScrollType.ScrollTypeNone;
        private OffsetType offsetType = OffsetType.OffsetTypeNone;
        private int xOffset = -1;
        private int yOffset = -1;

        public Builder(long timestamp) {
            super(timestamp, "scroll");
        }

        public final Builder offsetType(OffsetType offsetType) {
            this.offsetType = offsetType;
            return this;
        }

        public final Builder scrollType(ScrollType scrollType) {
            this.scrollType = scrollType;
            return this;
        }

        public final Builder state(ScrollState state) {
            this.scrollState = state;
            return this;
        }

        public final Builder xOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public final Builder yOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public final UEPScrollEvent build() {
            return new UEPScrollEvent(this);
        }
    }

}
