/*
 * Records a user input on a form control, with the control kind and whether the value changed. The
 * Builder starts from the None kind, which verify() rejects, so type() must be called before the
 * event is valid. The event prints both fields in _toString and returns the kind through getField
 * as its constant name. In a parcel the kind is stored as its ordinal, followed by the changed
 * flag.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public final class UEPInputEvent extends UEPAction {

    public final static String BEHAVIOR_TYPE_INPUT = "input";
    /**
     * The constant order fixes the ordinals stored in parcels.
     */
    public enum InputType {
        InputTypeNone("none"),
        InputTypeText("text"),
        InputTypeTextArea("textarea"),
        InputTypeSelect("select"),
        InputTypeRadio("radio"),
        InputTypeCheckBox("checkbox"),
        InputTypeSwitch("switch");

        InputType(String value) {
            this.value = value;
        }

        private String value;

        public String value() {
            return value;
        }
    }

    private InputType inputType;
    private boolean changed;

    @Override
    public String _toString() {
        // Both fields are always written; the kind appears as its constant name, for example
        // "InputTypeText".
        return new StringBuilder(super._toString()).append(",\"inputType\":")
                .append("\"").append(inputType).append("\"")
                .append(",\"changed\":").append(changed).toString();
    }

    public InputType getInputType() {
        return inputType;
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public Object getField(String name) {
        if ("inputType".equals(name)) {
            // Returns the constant name, such as "InputTypeCheckBox", not the value string
            // "checkbox".
            return getInputType().name();
        }
        return super.getField(name);
    }

    @Override
    public boolean verify() {
        if (inputType == InputType.InputTypeNone) {
            LoggerFactory.getTraceLogger().warn(TAG, "inputType is wrong");
            return false;
        }
        return super.verify();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order after super: kind ordinal, then changed as one byte. The Parcel constructor reads
        // them in the same order.
        dest.writeInt(inputType.ordinal());
        dest.writeByte((byte) (changed ? 1 : 0));
    }

    public UEPInputEvent() {
        super();
    }

    private UEPInputEvent(Builder builder) {
        super(builder);
        inputType = builder.inputType;
        changed = builder.changed;
    }

    public UEPInputEvent(Parcel in) {
        super(in);
        inputType = InputType.values()[in.readInt()];
        changed = in.readByte() != 0;
    }

    public static final Creator<UEPInputEvent> CREATOR = new Creator<UEPInputEvent>() {
        @Override
        public UEPInputEvent createFromParcel(Parcel source) {
            return new UEPInputEvent(source);
        }

        @Override
        public UEPInputEvent[] newArray(int size) {
            return new UEPInputEvent[size];
        }
    };

    /**
     * UEP输入跟踪器。
     */
    public static final class Builder extends UEPAction.Builder<Builder> {
        /**
         * This default is rejected by verify(), so type() must be called for the event to pass.
         */
        private InputType inputType = InputType.InputTypeNone;
        /**
         * Defaults to false when changed() is never called.
         */
        private boolean changed;

        /**
         * 构造 Builder。
         *
         * @param timestamp 发生时间。
         */
        public Builder(long timestamp) {
            super(timestamp, BEHAVIOR_TYPE_INPUT);
        }

        /**
         * required
         * @param changed boolean
         * @return Builder
         */
        public Builder changed(boolean changed) {
            this.changed = changed;
            return this;
        }

        /**
         * required
         * @param inputType InputType
         * @return Builder
         */
        public Builder type(InputType inputType) {
            this.inputType = inputType;
            return this;
        }

        /**
         * 构造 UEPEvent 对象。
         * @return UEPEvent 对象。
         */
        @Override
        public UEPInputEvent build() {
            return new UEPInputEvent(this);
        }
    }
}
