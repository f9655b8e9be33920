/*
 * Records an app switch to the foreground or background. The Builder holds one FgBgType and copies
 * it into the event on build(). The event exposes the type in two forms: the enum constant name in
 * _toString, and the lowercase value() string in getField and toMap. In a parcel the type is
 * stored as its ordinal.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;

import java.util.Map;

/**
 * 前后台切换事件。
 */
public final class UEPFgBgEvent extends UEPEvent {

    /**
     * Each constant carries a short string, used by getField and toMap; the constant order fixes
     * the ordinals used in parcels.
     */
    public enum FgBgType {
        FgBgTypeNone("none"),
        FgBgTypeForeground("foreground"),
        FgBgTypeBackground("background");

        FgBgType(String value) {
            this.value = value;
        }

        private String value;

        public String value() {
            return value;
        }
    }

    private FgBgType fgBgType;

    @Override
    public String _toString() {
        // Appends the constant name, for example "FgBgTypeForeground", not the value string
        // "foreground".
        return new StringBuilder(super._toString()).append(",\"fgBgType\":\"").append(fgBgType).append("\"").toString();
    }

    @Override
    public String getType() {
        return "fgbg";
    }

    public FgBgType getFgBgType() {
        return fgBgType;
    }

    @Override
    public Object getField(String name) {
        // This key is spelled "fgbgType", unlike the "fgBgType" key in _toString. A null type
        // throws NullPointerException here, in toMap and in writeToParcel.
        if ("fgbgType".equals(name)) {
            return getFgBgType().value();
        }
        return super.getField(name);
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("fgbgType", getFgBgType().value());
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(fgBgType.ordinal());
    }

    public UEPFgBgEvent() {
        super();
    }

    private UEPFgBgEvent(Builder builder) {
        super(builder);
        fgBgType = builder.fgBgType;
    }

    public UEPFgBgEvent(Parcel in) {
        super(in);
        // The ordinal read back must index the same constant order that was written.
        fgBgType = FgBgType.values()[in.readInt()];
    }

    public static final Creator<UEPFgBgEvent> CREATOR = new Creator<UEPFgBgEvent>() {
        @Override
        public UEPFgBgEvent createFromParcel(Parcel source) {
            return new UEPFgBgEvent(source);
        }

        @Override
        public UEPFgBgEvent[] newArray(int size) {
            return new UEPFgBgEvent[size];
        }
    };

    /**
     * 前后台切换事件构建器，用于手动注入前后台切换事件。
     * */
    public static final class Builder extends UEPEvent.Builder<Builder> {
        /**
         * Has no default; build() without type() gives an event whose type is null.
         */
        private FgBgType fgBgType;

        /**
         * 构造 Builder。
         *
         * @param timestamp 发生时间。
         */
        public Builder(long timestamp) {
            super(timestamp);
        }

        /**
         * 设置前后台切换类型。
         *
         * @param type 前后台切换类型。
         * @return Builder。
         */
        public Builder type(FgBgType type) {
            this.fgBgType = type;
            return this;
        }
        /**
         * 创建并返回管理器可处理事件。
         *
         * @return UEPEvent。
         */
        @Override
        public UEPFgBgEvent build() {
            return new UEPFgBgEvent(this);
        }
    }
}
