/*
 * Carries either a log record (category, tag, message, event id, string parameters) or, when a
 * task name is set, a task-state record, and moves it between processes as a Parcelable. Instances
 * come from Builder, from the two public constructors, or from the Parcel constructor. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them after the superclass
 * data. toMap changes shape depending on whether task is empty, and getField exposes single fields
 * by key, including entries of params addressed as "params.<key>".
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

/**
 * 日志事件
 *
 */
public final class UEPLogEvent extends UEPEvent {
    public static final Parcelable.Creator<UEPLogEvent> CREATOR = new Parcelable.Creator<UEPLogEvent>() {
        @Override
        public final UEPLogEvent createFromParcel(Parcel parcel) {
            return new UEPLogEvent(parcel);
        }

        @Override
        public final UEPLogEvent[] newArray(int size) {
            return new UEPLogEvent[size];
        }
    };

    private String category;
    private String tag;
    /**
     * Left out of fastjson serialization, but msg still reaches _toString, toMap and the parcel.
     */
    @JSONField(serialize = false)
    private String msg;

    private String      eventId;
    /**
     * Also left out of fastjson serialization; params reaches only toMap, getField and the parcel.
     */
    @JSONField(serialize = false)
    private Map<String, String> params;

    private String task;

    private String state;

    @Override
    public final String _toString() {
        final StringBuilder builder = new StringBuilder(super._toString());

        // Each field is appended only when it is non-null, so an absent value adds no key at all.
        if (category != null) {
            builder.append(",\"category\":\"").append(category).append('"');
        }

        if (tag != null) {
            builder.append(",\"tag\":\"").append(tag).append('"');
        }

        if (msg != null) {
            builder.append(",\"msg\":\"").append(msg).append('"');
        }

        return builder.toString();
    }

    public final String getCategory() {
        return category;
    }

    @Override
    public final Object getField(String field) {
        if ("msg".equals(field)) {
            return getMsg();
        } else if ("eventId".equals(field)) {
            return eventId;
        } else if ("category".equals(field)) {
            return category;
        } else if (field.contains("params.")) {
            if (params == null) {
                return null;
            } else {
                final String[] fields = field.split("\\.");
                if (fields.length == 2) {
                    return params.get(fields[1]);
                } else {
                    return null;
                }
            }
        } else {
            return super.getField(field);
        }
    }

    public final String getMsg() {
        return msg;
    }

    public final String getTag() {
        return tag;
    }

    @Override
    public final String getType() {
        return "ueplog";
    }

    @Override
    public final Map toMap() {
        // TextUtils.isEmpty treats null and "" alike, so events from the no-argument constructor
        // or from a Builder without taskState take the log branch.
        if (TextUtils.isEmpty(task)) {
            Map map = super.toMap();
            map.put("msg", getMsg());
            map.put("eventId", eventId);
            map.put("category", category);
            map.put("params", params);
            return map;
        } else {
            Map map = super.toMap();
            // e.g. task "pay" and state "start" give title "UEPEvent|pay" and event "start"; the
            // log fields are not added in this branch.
            map.put("title", "UEPEvent|" + task);
            map.put("event", state);
            return map;
        }
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(category);
        dest.writeString(tag);
        dest.writeString(msg);
        dest.writeString(eventId);
        // Paired with readHashMap in the Parcel constructor; the seven writes here must stay in
        // the same order as the reads there.
        dest.writeMap(params);
        dest.writeString(task);
        dest.writeString(state);
    }

    public UEPLogEvent() {
    }

    /**
     * Sets only task and state, so toMap takes its task branch whenever the task is non-empty.
     */
    public UEPLogEvent(String task, String state) {
        this.task = task;
        this.state = state;
    }

    public UEPLogEvent(Parcel in) {
        super(in);

        category = in.readString();
        tag = in.readString();
        msg = in.readString();
        eventId = in.readString();
        // Rebuilds the map as a HashMap, using this class's loader for any non-primitive values.
        params = in.readHashMap(UEPLogEvent.class.getClassLoader());
        task = in.readString();
        state = in.readString();
    }

    private UEPLogEvent(Builder builder) {
        super(builder);
        category = builder.category;
        tag = builder.tag;
        msg = builder.msg;
        eventId = builder.eventId;
        params = builder.params;
        this.state = builder.mState;
        this.task = builder.mTask;
    }

    public static final class Builder extends UEPEvent.Builder<Builder> {

        /**
         * Package-private, unlike the other builder fields; both are set together by taskState and
         * become the event's task and state.
         */
        String mTask, mState;
        private String category, tag, msg, eventId;
        private Map<String, String> params;

        public Builder(long timestamp) {
            super(timestamp);
        }

        public final Builder category(String category) {
            this.category = category;
            return this;
        }

        public final Builder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public final Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public final Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public final Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * A non-empty task switches the built event's toMap output to the title/event form.
         */
        public final Builder taskState (String task, String state) {
            mTask = task;
            mState = state;
            return this;
        }

        @Override
        public final UEPLogEvent build() {
            return new UEPLogEvent(this);
        }
    }
}
