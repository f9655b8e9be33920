/*
 * Models a render event with a render type, a state (none, start, process or end), a template id,
 * a version and a string map of parameters. It is built through its Builder and passed between
 * processes as a Parcelable. getField is the main read path: it resolves rule keys, including
 * dotted "params." keys, against these fields before deferring to the superclass. _toString adds
 * only the state. The state travels through parcels by ordinal, and the read order must match
 * writeToParcel.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class UEPRenderEvent extends UEPEvent {
    private String type;
    private Map<String, String> params;
    private UEPRenderState renderState;
    private String templateId;
    private String version;

    public enum UEPRenderState {
        UEPRenderStateNone("none"),
        UEPRenderStateStart("start"),
        UEPRenderStateProcess("process"),
        UEPRenderStateEnd("end");
        private String value;

        private UEPRenderState(String value) {
            this.value = value;
        }

        /**
         * Matches the value string ignoring case, so "END" gives UEPRenderStateEnd. Null or
         * unknown text gives UEPRenderStateNone.
         */
        public static UEPRenderState from(String text) {
            for (UEPRenderState renderState : values()) {
                if (renderState.value.equalsIgnoreCase(text)) {
                    return renderState;
                }
            }
            return UEPRenderStateNone;
        }

        public final String value() {
            return this.value;
        }
    }

    public UEPRenderState getRenderState() {
        return this.renderState;
    }

    @Override
    public String getType() {
        return "render";
    }

    @Override
    public String _toString() {
        // Adds only the render state after the superclass text, as its value string, for example
        // ,"renderState":"start".
        StringBuilder sb = new StringBuilder(super._toString());
        sb.append(",\"renderState\":\"");
        sb.append(this.renderState.value).append('"');
        return sb.toString();
    }

    @Override
    public Object getField(String uepVar) {
        // Returns an empty string when no state is set, and the state's value string otherwise.
        if ("state".equals(uepVar)) {
            UEPRenderState renderState = this.renderState;
            if (renderState == null) {
                return "";
            }
            return renderState.value();
        } else if ("templateId".equals(uepVar)) {
            return this.templateId;
        } else {
            if ("version".equals(uepVar)) {
                return this.version;
            }
            if ("type".equals(uepVar)) {
                return this.type;
            }
            // Any key containing "params." is looked up in the parameter map. "params.color"
            // splits on the dot into two parts and returns params.get("color"). A key with more
            // dots, such as "params.a.b", splits into three parts and gives null. Any params key
            // also gives null when the map is null.
            if (!uepVar.contains("params.")) {
                return super.getField(uepVar);
            }
            if (this.params == null) {
                return null;
            }
            String[] split = uepVar.split("\\." );
            if (split.length == 2) {
                return this.params.get(split[1]);
            }
            return null;
        }
    }

    public static final class Builder extends com.alipay.mobile.uep.event.UEPEvent.Builder<Builder> {
        private Map<String, String> params;
        private String renderType;
        /**
         * Defaults to UEPRenderStateNone, so an event built without calling state() still has a
         * state to print and parcel.
         */
        private UEPRenderState state = UEPRenderState.UEPRenderStateNone;
        private String templateId;
        private String version;

        public Builder(long timestamp) {
            super(timestamp);
        }

        public final Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public final Builder renderType(String renderType) {
            this.renderType = renderType;
            return this;
        }

        public final Builder state(UEPRenderState state) {
            this.state = state;
            return this;
        }

        public final Builder templeteId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        public final Builder version(String version) {
            this.version = version;
            return this;
        }

        @Override
        public final UEPRenderEvent build() {
            return new UEPRenderEvent(this);
        }
    }

    public static final Parcelable.Creator<UEPRenderEvent> CREATOR = new Parcelable.Creator<UEPRenderEvent>() {

        @Override // android.os.Parcelable.Creator
        public final UEPRenderEvent createFromParcel(Parcel parcel) {
            return new UEPRenderEvent(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final UEPRenderEvent[] newArray(int i) {
            return new UEPRenderEvent[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // The state is written as its ordinal and restored through values(), so UEPRenderState's
        // constant order must not change.
        parcel.writeInt(this.renderState.ordinal());
        parcel.writeString(this.type);
        parcel.writeString(this.templateId);
        parcel.writeString(this.version);
        parcel.writeMap(this.params);
    }

    public UEPRenderEvent(Parcel parcel) {
        super(parcel);
        this.renderState = UEPRenderState.values()[parcel.readInt()];
        this.type = parcel.readString();
        this.templateId = parcel.readString();
        this.version = parcel.readString();
        // Counterpart of writeMap above. It loads values with this class's loader and must stay
        // last to match the write order.
        this.params = parcel.readHashMap(UEPRenderEvent.class.getClassLoader());
    }

    private UEPRenderEvent(Builder builder) {
        super(builder);
        this.renderState = builder.state;
        this.type = builder.renderType;
        this.templateId = builder.templateId;
        this.version = builder.version;
        this.params = builder.params;
    }

    public UEPRenderEvent() {
    }
}
