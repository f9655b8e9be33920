/*
 * Carries a trigger event of type "trigger": an action, a TriggerType and a map of string
 * parameters, built through the nested Builder or restored from a Parcel. The parent event holds
 * the common fields, and each override here calls the parent first and then adds its own, so
 * writeToParcel and the Parcel constructor must keep the same order of action, triggerType ordinal
 * and params. getField answers action, triggerType and params itself and passes other names to the
 * parent, while toMap adds a title and a JSON copy of params when params is set.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.Map;

/**
 * 触发事件类
 */
public final class UEPTriggerEvent extends UEPEvent {

    /**
     * Lets Android rebuild the event from a Parcel through the public Parcel constructor.
     */
    public static final Parcelable.Creator<UEPTriggerEvent> CREATOR = new Parcelable.Creator<UEPTriggerEvent>() {
        @Override
        public UEPTriggerEvent createFromParcel(Parcel in) {
            return new UEPTriggerEvent(in);
        }

        @Override
        public UEPTriggerEvent[] newArray(int size) {
            return new UEPTriggerEvent[size];
        }
    };

    /**
     * 动作
     */
    private String action;

    /**
     * 触发类型
     */
    private TriggerType triggerType;

    /**
     * 扩展参数
     */
    @JSONField (serialize = false)
    private Map<String, String> params;

    @Override
    public final String _toString() {
        // Appends leading-comma pairs to the parent's fragment. triggerType is printed as the enum
        // constant name, and both values are printed inside quotes.
        StringBuilder builder = new StringBuilder(super._toString());
        builder.append(",\"triggerType\":\"").append(triggerType).append('"');
        builder.append(",\"action\":\"").append(action).append('"');
        return builder.toString();
    }

    /**
     * 获取动作
     *
     * @return 动作
     */
    public final String getAction() {
        return action;
    }

    @Override
    public final Object getField(String name) {
        if ("action".equals(name)) {
            return getAction();
        } else if ("triggerType".equals(name)) {
            // triggerType is returned as its lowercase value string, such as "match" for
            // TriggerTypeMatch, not as the enum itself.
            return getTriggerType().value();
        } else if ("params".equals(name)) {
            return getParams();
        }
        return super.getField(name);
    }

    /**
     * 获取事件参数
     *
     * @return 事件参数
     */
    public final Map<String, String> getParams() {
        // Returns a fresh HashMap, so changes by the caller don't reach the event's own map;
        // entries with a null key or value are dropped, e.g. {a=1, b=null} gives {a=1}, and a null
        // map gives null rather than an empty one.
        if (params == null) {
            return null;
        }
        Map<String, String> dest = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry != null) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                if (key != null && value != null) {
                    dest.put(key.toString(), value.toString());
                }
            }
        }
        return dest;
    }

    /**
     * 获取触发类型
     *
     * @return 触发类型
     */
    public final TriggerType getTriggerType() {
        return triggerType;
    }


    @Override
    public final String getType() {
        return "trigger";
    }

    @Override
    public final Map toMap() {
        Map map = super.toMap();

        if (params != null) {
            // The title is joined with bars, e.g. params with _name "login" give
            // "UEPEvent|trigger|login"; without that key the last part is the text null.
            StringBuilder builder = new StringBuilder("UEPEvent");
            builder.append("|").append(getType());
            builder.append("|").append(params.get("_name"));

            map.put("title", builder.toString());
            // output carries the whole params map as fastjson text, since the params field itself
            // is marked to be left out of fastjson serialization.
            map.put("output", JSON.toJSONString(params));
        }
        return map;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(action);
        // The enum is stored by ordinal, so the TriggerType constant order must be the same for
        // the writer and the reader.
        dest.writeInt(triggerType.ordinal());
        dest.writeMap(params);
    }

    /**
     * Builder
     */
    public static final class Builder extends UEPEvent.Builder<UEPTriggerEvent.Builder> {

        /**
         * 动作
         */
        private String action;

        /**
         * 扩展参数
         */
        private Map<String, String> params;

        /**
         * 触发类型
         */
        private TriggerType triggerType;

        /**
         * ctor
         *
         * @param timestamp 事件触发时间
         */
        public Builder(long timestamp) {
            super(timestamp);
        }

        /**
         * 添加动作
         *
         * @param action 动作
         * @return Builder
         */
        public Builder action(String action) {
            this.action = action;
            return this;
        }

        /**
         * 添加扩展参数
         *
         * @param params 扩展参数
         * @return Builder
         */
        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * 添加触发类型
         * @param type 触发类型
         * @return Builder
         */
        public Builder type(TriggerType type) {
            this.triggerType = type;
            return this;
        }

        @Override
        public UEPTriggerEvent build() {
            // Any field never set on the builder stays null in the event, the trigger type
            // included.
            return new UEPTriggerEvent(this);
        }
    }

    /**
     * 触发事件类型
     */
    public enum TriggerType {
        /**
         * unknown
         */
        TriggerTypeNone("none"),

        /**
         * 模式匹配成功触发
         */
        TriggerTypeMatch("match"),

        /**
         * 模式匹配超时触发
         */
        TriggerTypeTimeout("timeout");

        TriggerType(String value) {
            this.value = value;
        }

        private String value;

        /**
         * Short lowercase name that getField hands out for the triggerType key.
         */
        public final String value() {
            return value;
        }
    }

    public UEPTriggerEvent(Parcel in) {
        super(in);
        this.action = in.readString();
        // Reads in the same order writeToParcel wrote; the int becomes the constant again by its
        // index in values().
        this.triggerType = TriggerType.values()[in.readInt()];
        this.params = in.readHashMap(this.getClass().getClassLoader());
    }

    private UEPTriggerEvent(Builder builder) {
        super(builder);
        this.action = builder.action;
        this.triggerType = builder.triggerType;
        // The params map is kept by reference, so later changes to the caller's map show through
        // getParams and toMap.
        this.params = builder.params;
    }
}
