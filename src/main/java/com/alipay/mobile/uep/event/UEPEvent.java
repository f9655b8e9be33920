/*
 * Defines the base of all UEP events: a timestamp and a process alias, plus the shared rules for
 * text output, name lookup, map output, validation and parcelling that subclasses extend by
 * calling super first. The generic Builder resolves the process alias once, keeps it in a static
 * field, and stamps it on every event it builds. emit() builds the event and hands it to the UEP
 * environment, and nothing it catches ever reaches the caller.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.framework.UEPEnvironment;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础事件。
 */
public abstract class UEPEvent implements Parcelable {
    protected static final String TAG = "UEPEvent";

    private long timestamp;
    private String process;

    /**
     * 获取事件发生时间。
     * @return 时间戳。
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getProcess() {
        return process;
    }

    public UEPEvent() {
    }

    /**
     * 创建 UEPEvent。
     * @param timestamp 事件发生时间。
     */
    public UEPEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    public UEPEvent(Builder builder) {
        this.timestamp = builder.timestamp;
        // The process comes from the static alias resolved when the first builder was constructed,
        // not from the builder instance.
        this.process = Builder.processName;
    }

    public UEPEvent(Parcel in) {
        timestamp = in.readLong();
        process = in.readString();
    }

    /**
     * Returns a fragment with no braces; subclasses append ",\"key\":value" pieces, and toString
     * wraps the whole in braces.
     */
    public String _toString() {
        return "\"timestamp\":" + timestamp;
    }

    /**
     * Returns null for any name that neither this class nor a subclass recognises.
     */
    public Object getField(String name) {
        if ("eventType".equals(name)) {
            return this.getType();
        }
        if ("timestamp".equals(name)) {
            return this.getTimestamp();
        }
        return null;
    }

    /**
     * 获取事件管理器可处理数据。
     * @return 事件管理器可处理数据。
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("timestamp", timestamp);
        map.put("type", getType());
        map.put("title", "UEPEvent" + "|" + getType());
        return map;
    }

    @Override
    public final String toString() {
        return "{" + _toString() + "}";
    }

    /**
     * 事件校验，主要用于对所必须数据的校验，子类需要调用该方法。
     * @return 若返回 true, 事件校验成功，否则失败。
     */
    public boolean verify() {
        // Zero or a negative timestamp fails. For example, a builder created with 0 whose
        // timestamp() is never called produces an event that fails here.
        if (timestamp <= 0) {
            LoggerFactory.getTraceLogger().warn(TAG, "timestamp is wrong");
            return false;
        }
        return true;
    }

    /**
     * 获取相关事件类型。
     * @return 事件类型。
     */
    public String getType() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Timestamp then process; UEPEvent(Parcel) reads them back in the same order.
        dest.writeLong(timestamp);
        dest.writeString(this.process);
    }

    /**
     * UEPEvent 基础构建器，用于子类型构建器继承。
     */
    public static abstract class Builder<T extends Builder<T>> {
        /**
         * Static, so it is shared by every builder subclass. If the lookup throws, it stays null
         * and is tried again by the next builder constructed.
         */
        protected static String processName;
        protected long timestamp;

        /**
         * 构造 Builder。
         * @param timestamp 发生时间。
         */
        public Builder(long timestamp) {
            this.timestamp = timestamp;

            if (processName == null) {
                try {
                    processName = LoggerFactory.getProcessInfo().getProcessAlias();

                } catch (Throwable e) {

                }
            }
        }

        /**
         * Only the timestamp is copied here; subclass copy constructors copy their own fields.
         */
        public Builder(UEPEvent event) {
            this(event.getTimestamp());
        }

        /**
         * 设置日志发生时间。
         * @param timestamp 发生时间。
         * @return Builder。
         */
        public T timestamp(long timestamp) {
            this.timestamp = timestamp;
            // Unchecked cast to the subclass builder type, so chained calls keep returning the
            // concrete builder.
            return (T) this;
        }

        /**
         * 创建并返回管理器可处理事件。
         * @return 管理器可处理事件。
         */
        public abstract UEPEvent build();

        /**
         * 请尽可能在注入地方调用该方法，
         * 如果以变量形式存储，请通过 {@link UEPEnvironment#injectEvent(UEPEvent event)} 方法注入。
         */
        public void emit() {
            // With no environment the event is silently dropped. Any Throwable from build() or
            // injection is reported as "emit_event_fail" and not rethrown.
            try {
                UEPEnvironment environment = UEP.getEnvironment();
                if (environment == null) {
                    return;
                }
                environment.injectEvent(build());
            } catch (Throwable e) {
                UEPUtils.mtBizReport("emit_event_fail", e);
            }
        }
    }
}
