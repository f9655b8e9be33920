/*
 * Carries a verification event of type "verify": a VerifyState, a message, a return code and
 * message, the time spent, and ids for the verification, its type and its scene. Events come from
 * the nested Builder, the no-argument constructor or a Parcel, and verifyState is VerifyStateNone
 * in each path unless set. The parent class handles the shared fields and each override here calls
 * it first, so writeToParcel and the Parcel constructor must list the fields in the same order.
 * getField maps lookup names onto these fields and hands unknown names to the parent.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 验证事件类
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class UEPVerifyEvent extends UEPEvent {

    // Lets Android rebuild the event from a Parcel through the public Parcel constructor.
    public static final Parcelable.Creator<UEPVerifyEvent> CREATOR = new Parcelable.Creator<UEPVerifyEvent>() {
        @Override
        public UEPVerifyEvent createFromParcel(Parcel in) {
            return new UEPVerifyEvent(in);
        }

        @Override
        public UEPVerifyEvent[] newArray(int size) {
            return new UEPVerifyEvent[size];
        }
    };

    /**
     * 验证状态
     */
    private VerifyState verifyState = VerifyState.VerifyStateNone;

    /**
     * 验证信息
     */
    private String verifyMsg;

    // Return code, return message and time spent have no getters; they are read through getField.
    private String retCode;
    private String retMsg;
    private long spendTime;

    // Also read only through getField; sceneId is looked up there under the lowercase key sceneid.
    private String verifyId;
    private String verifyType;
    private String sceneId;

    @Override
    public final String _toString() {
        // Only verifyState is added to the parent's text, printed as the enum constant name such
        // as VerifyStateEnd.
        StringBuilder builder = new StringBuilder(super._toString());
        builder.append(",\"verifyState\":\"").append(verifyState).append('"');
        return builder.toString();
    }

    @Override
    public final Object getField(String name) {
        if ("state".equals(name)) {
            // The "state" key gives the short value such as "End", or an empty string when the
            // state was set to null.
            return verifyState == null ? "" : verifyState.value();
        } else if ("verifyId".equals(name)) {
            return verifyId;
        } else if ("retCode".equals(name)) {
            return retCode;
        } else if ("verifyType".equals(name)) {
            return verifyType;
        } else if ("spendTime".equals(name)) {
            // spendTime comes back boxed as a Long, and is 0 when never set.
            return spendTime;
        } else if ("retMsg".equals(name)) {
            return retMsg;
        } else if ("sceneid".equals(name)) {
            return sceneId;
        }
        return super.getField(name);
    }

    @Override
    public final String getType() {
        return "verify";
    }

    /**
     * 获取验证信息
     *
     * @return 验证信息
     */
    public final String getVerifyMsg() {
        return verifyMsg;
    }

    /**
     * 获取验证状态
     *
     * @return 验证状态
     */
    public final VerifyState getVerifyState() {
        return verifyState;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The state is written as its ordinal, so the VerifyState constant order must stay the
        // same for writer and reader.
        dest.writeInt(verifyState.ordinal());
        dest.writeString(verifyMsg);
        dest.writeString(retCode);
        dest.writeString(retMsg);
        dest.writeLong(spendTime);
        dest.writeString(verifyId);
        dest.writeString(verifyType);
        dest.writeString(sceneId);
    }

    /**
     * Builder
     */
    public static final class Builder extends UEPEvent.Builder<UEPVerifyEvent.Builder> {

        /**
         * 验证信息
         */
        private String msg;
        private String retCode;
        private String retMsg;
        private long spendTime;

        private String verifyId;
        private String verifyType;
        private String sceneId;

        /**
         * 验证状态
         */
        private VerifyState state = VerifyState.VerifyStateNone;

        /**
         * ctor
         *
         * @param timestamp 事件触发时间
         */
        public Builder(long timestamp) {
            super(timestamp);
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder retCode(String retCode) {
            this.retCode = retCode;
            return this;
        }

        public Builder retMsg(String retMsg) {
            this.retMsg = retMsg;
            return this;
        }

        public Builder sceneId(String sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        public Builder spendTime(long spendTime) {
            this.spendTime = spendTime;
            return this;
        }

        /**
         * Passing null replaces the VerifyStateNone default with null.
         */
        public Builder state(VerifyState state) {
            this.state = state;
            return this;
        }

        public Builder verifyId(String verifyId) {
            this.verifyId = verifyId;
            return this;
        }

        public Builder verifyType(String verifyType) {
            this.verifyType = verifyType;
            return this;
        }

        @Override
        public UEPVerifyEvent build() {
            return new UEPVerifyEvent(this);
        }
    }

    /**
     * 验证状态
     */
    public enum VerifyState {
        /**
         * 默认状态
         */
        VerifyStateNone("None"),
        /**
         * 开始
         */
        VerifyStateStart("Start"),
        /**
         * 处理中
         */
        VerifyStateProcessing("Processing"),
        /**
         * 详情
         */
        VerifyStateDetail("Detail"),
        /**
         * 结束
         */
        VerifyStateEnd("End");

        private String value;

        VerifyState(String name) {
            this.value = name;
        }

        /**
         * Matches the short value ignoring case, e.g. "end" or "END" give VerifyStateEnd; unknown
         * text, and null, fall back to VerifyStateNone.
         */
        public static VerifyState from(String name) {
            for (VerifyState value : VerifyState.values()) {
                if (value.value.equalsIgnoreCase(name)) {
                    return value;
                }
            }
            return VerifyStateNone;
        }

        public final String value() {
            return value;
        }
    }

    // verifyState keeps VerifyStateNone from its field initializer, while all strings stay null
    // and spendTime 0.
    public UEPVerifyEvent() {
        super();
    }

    public UEPVerifyEvent(Parcel in) {
        super(in);
        // Same order as writeToParcel; the stored int is mapped back through its index in
        // values().
        this.verifyState = VerifyState.values()[in.readInt()];
        this.verifyMsg = in.readString();
        this.retCode = in.readString();
        this.retMsg = in.readString();
        this.spendTime = in.readLong();
        this.verifyId = in.readString();
        this.verifyType = in.readString();
        this.sceneId = in.readString();
    }

    private UEPVerifyEvent(Builder builder) {
        super(builder);
        // The builder's msg becomes verifyMsg, read through getVerifyMsg.
        this.verifyState = builder.state;
        this.verifyMsg = builder.msg;
        this.retCode = builder.retCode;
        this.retMsg = builder.retMsg;
        this.spendTime = builder.spendTime;
        this.verifyId = builder.verifyId;
        this.verifyType = builder.verifyType;
        this.sceneId = builder.sceneId;
    }
}
