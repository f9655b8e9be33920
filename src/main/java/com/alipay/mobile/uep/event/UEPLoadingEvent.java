/*
 * Models a loading-indicator action that carries a show or hide state, a text and an id between
 * processes as a Parcelable. Builder creates instances and defaults the state to LoadingHide;
 * CREATOR rebuilds them through the Parcel constructor. Callers read the values by key with
 * getField, as a map with toMap, or as JSON-like text with _toString. After the superclass data,
 * writeToParcel and the Parcel constructor must agree on the order state ordinal, then text, then
 * id.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class UEPLoadingEvent extends UEPAction {
    /**
     * Android uses this to rebuild events from a Parcel; createFromParcel delegates to the Parcel
     * constructor, so reading depends on the write order in writeToParcel.
     */
    public static final Parcelable.Creator<UEPLoadingEvent> CREATOR = new Parcelable.Creator<UEPLoadingEvent>() {
        @Override
        public final UEPLoadingEvent createFromParcel(Parcel parcel) {
            return new UEPLoadingEvent(parcel);
        }

        @Override
        public final UEPLoadingEvent[] newArray(int size) {
            return new UEPLoadingEvent[size];
        }
    };
    private String id;

    private String text;

    private State state;

    @Override
    public String _toString() {
        final StringBuilder builder = new StringBuilder(super._toString());
        // Continues the superclass's comma-separated key/value text; the state appears as its
        // value rather than its enum name, e.g. LoadingShow gives "state":"show".
        builder.append(",\"id\":\"").append(id).append("\",\"state\":\"").append(state.value).append("\",\"text\":\"")
            .append(text).append("\"");
        return builder.toString();
    }

    @Override
    public Object getField(String field) {
        // Keys not matched here fall through to the superclass, so these three keys take
        // precedence over any same-named key there.
        if ("id".equals(field))
            return id;
        if ("state".equals(field))
            return state.value;
        if ("text".equals(field))
            return text;
        return super.getField(field);
    }

    @Override
    public String getType() {
        return "loading";
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("text", text);
        map.put("state", state.value);
        map.put("id", id);
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The state is sent as its ordinal (LoadingShow 0, LoadingHide 1), so reordering the enum
        // constants changes how existing parcels are read back.
        dest.writeInt(state.ordinal());
        dest.writeString(text);
        dest.writeString(id);
    }

    public UEPLoadingEvent(Parcel in) {
        super(in);
        // Indexes values() with the ordinal written by writeToParcel; a value outside 0..1 throws
        // ArrayIndexOutOfBoundsException.
        state = State.values()[in.readInt()];
        text = in.readString();
        id = in.readString();
    }

    private UEPLoadingEvent(Builder builder) {
        super(builder);
        state = builder.state;
        text = builder.text;
        id = builder.id;
    }

    public static final class Builder extends UEPAction.Builder<Builder> {

        /**
         * Defaults to LoadingHide, so a built event has a state even when neither promptType nor
         * state is called.
         */
        private State  state = State.LoadingHide;

        private String text;

        private String id;

        public Builder(long timestamp) {
            // Passes the same "loading" string that getType returns.
            super(timestamp, "loading");
        }

        public final Builder id(String id) {
            this.id = id;
            return this;
        }

        /**
         * Sets the same field as state(State); whichever is called last wins.
         */
        public final Builder promptType(State state) {
            this.state = state;
            return this;
        }

        public final Builder state(State state) {
            this.state = state;
            return this;
        }

        public final Builder text(String text) {
            this.text = text;
            return this;
        }

        @Override
        public final UEPLoadingEvent build() {
            return new UEPLoadingEvent(this);
        }
    }

    public enum State {
        LoadingShow("show"),
        LoadingHide("hide");
        private String value;
        private State(String value) {
            this.value = value;
        }

        /**
         * Matches case-insensitively against the values, so "SHOW" gives LoadingShow; null or any
         * unmatched text falls back to LoadingHide.
         */
        public static State from(String value) {
            for (State state : values()) {
                if (state.value.equalsIgnoreCase(value))
                    return state;
            }
            return State.LoadingHide;
        }

        public final String value() {
            return value;
        }
    }
}
