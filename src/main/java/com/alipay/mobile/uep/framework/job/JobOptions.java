/*
 * Holds the settings for one job: version, name, group, unit, event filters, time characteristic,
 * watermark interval, state backend type, state capacity and state max age. Instances are made
 * only through the nested Builder, reached by newJobOptions() for defaults or
 * newJobOptions(JobOptions) to start from an existing set, and have no setters once built. equals
 * and hashCode look only at version, backend type, time characteristic and watermark interval, so
 * two options that differ just in name, group, filters, unit, capacity or max age count as equal.
 */
package com.alipay.mobile.uep.framework.job;

import com.alipay.mobile.uep.framework.time.TimeCharacteristic;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job options
 */
public class JobOptions {

    /**
     * Fixed names for a time window and its units; unit() stores any string as given and does not
     * check it against these.
     */
    public static final String WINDOW_TIME = "timewindow";

    public final static String INCREMENT_UNIT = "increment";

    public final static String MINUTE_UNIT = "minute";

    public final static String HOUR_UNIT = "hour";

    public final static String DAY_UNIT = "day";

    public final static String WEEK_UNIT = "week";
    /**
     * Version
     */
    private String version;

    /**
     * Job Group
     */
    private String jobGroup;

    /**
     * Job Name
     */
    private String jobName;

    /**
     * Unit name as passed to the builder; null unless unit() was called.
     */
    private String unit;

    /**
     * event filters
     */
    private List<String> eventFilters;

    /**
     * Time Characteristic
     */
    private TimeCharacteristic timeCharacteristic;

    /**
     * Auto watermark interval
     */
    private long autoWatermarkInterval;

    /**
     * state backend
     */
    private BackendType backendType;

    /**
     * state capacity
     */
    private int stateCapacity;

    /**
     * state cleanup age
     */
    private int stateMaxAge;

    /**
     * Starts a builder holding the defaults set in its no-argument constructor.
     */
    public static Builder newJobOptions() {
        return new Builder();
    }

    /**
     * Starts a builder from an existing set of options; the copying builder constructor decides
     * which fields carry over.
     */
    public static Builder newJobOptions(JobOptions jobOptions){
        return new Builder(jobOptions);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // JobOptions.
        if (o == null || getClass() != o.getClass())
            return false;

        JobOptions that = (JobOptions) o;

        if (autoWatermarkInterval != that.autoWatermarkInterval) return false;
        // Version is compared with equals and two null versions match; the enums are compared by
        // identity.
        if (version != null ? !version.equals(that.version) : that.version != null) return false;
        if (backendType != that.backendType)
            return false;
        return timeCharacteristic == that.timeCharacteristic;

    }

    public long getAutoWatermarkInterval() {
        return autoWatermarkInterval;
    }

    public BackendType getBackendType() {
        return backendType;
    }

    public List<String> getEventFilters() {
        return eventFilters;
    }

    public String getJobGroup() {
        return jobGroup;
    }

    public String getJobName() {
        return jobName;
    }

    public int getStateCapacity() {
        return stateCapacity;
    }

    public int getStateMaxAge() {
        return stateMaxAge;
    }

    public TimeCharacteristic getTimeCharacteristic() {
        return timeCharacteristic;
    }

    public String getUnit() {
        return unit;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        int result = version != null ? version.hashCode() : 0;
        result = 31 * result + (backendType != null ? backendType.hashCode() : 0);
        result = 31 * result + (timeCharacteristic != null ? timeCharacteristic.hashCode() : 0);
        // Folds the 64-bit interval into an int by xoring its high and low halves; for the default
        // 2000 ms the high half is 0, so it adds 2000.
        result = 31 * result + (int) (autoWatermarkInterval ^ (autoWatermarkInterval >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Group, unit, backend type, capacity and max age are not printed.
        return "JobOptions{" + "version='" + version + '\'' + ", eventFilters=" + eventFilters + ", timeCharacteristic="
                + timeCharacteristic + ", autoWatermarkInterval=" +
                autoWatermarkInterval + ',' + "jobName=" + jobName + '}';
    }

    /**
     * 状态后端类型
     */
    public enum BackendType {
        /**
         * 无
         */
        BackendTypeNone,
        /**
         * 持久化到SQLite
         */
        BackendTypeSQLITEDB,
        /**
         * 内存
         */
        BackendTypeMemory;

        /**
         * Matches exact, case-sensitive text: "SQLITEDB" and "Memory" map to their types, while
         * "memory" or any other string gives BackendTypeNone.
         */
        public static BackendType from(String type) {
            switch (type) {
                case "SQLITEDB":
                    return BackendTypeSQLITEDB;
                case "Memory":
                    return BackendTypeMemory;
                default:
                    return BackendTypeNone;
            }
        }
    }

    private JobOptions(Builder builder) {
        version = builder.version;
        backendType = builder.backendType;
        stateMaxAge = builder.stateMaxAge;
        stateCapacity = builder.stateCapacity;
        timeCharacteristic = builder.timeCharacteristic;
        autoWatermarkInterval = builder.autoWatermarkInterval;
        // The options keep the builder's own filter list rather than a copy, so events added to
        // the same builder after build() also appear here.
        eventFilters = builder.eventFilters;
        unit = builder.unit;
        jobName = builder.jobName;
        jobGroup = builder.jobGroup;
    }

    public static final class Builder {
        private String version = "1.0.0";
        private BackendType backendType;
        private TimeCharacteristic timeCharacteristic;
        private long autoWatermarkInterval;
        /**
         * Public, unlike the other builder fields, so the list can be reached directly as well as
         * through addEvent.
         */
        public List<String> eventFilters;
        private String unit;
        private String jobName;
        private String jobGroup;
        private int stateCapacity;
        private int stateMaxAge;

        /**
         * Defaults: version 1.0.0 from the field, no backend, processing time, a 2-second
         * watermark interval stored as 2000 ms, an empty filter list, capacity 1024 and max age 1.
         */
        private Builder() {
            backendType = BackendType.BackendTypeNone;
            autoWatermarkInterval = TimeUnit.SECONDS.toMillis(2);
            timeCharacteristic = TimeCharacteristic.ProcessingTime;
            eventFilters = new ArrayList<>();

            this.stateCapacity = 1024;
            this.stateMaxAge = 1;
        }

        /**
         * Copies only the version, backend, time characteristic, watermark interval and filter
         * list. Capacity and max age reset to 1024 and 1, and name, group and unit start as null.
         * The filter list is a copy, so addEvent here leaves the source options as they are.
         */
        private Builder(JobOptions jobOptions) {
            this.stateCapacity = 1024;
            this.stateMaxAge = 1;

            this.version = jobOptions.version;
            this.backendType = jobOptions.backendType;
            this.timeCharacteristic =  jobOptions.timeCharacteristic;
            this.autoWatermarkInterval =  jobOptions.autoWatermarkInterval;
            this.eventFilters =  new ArrayList<>(jobOptions.eventFilters);
        }

        public Builder jobName(String jobName) {
            this.jobName = jobName;
            return this;
        }

        public Builder jobGroup(String jobGroup) {
            this.jobGroup = jobGroup;
            return this;
        }

        public Builder unit(String unit) {
            this.unit = unit;
            return this;
        }

        /**
         * No range check: zero or negative values are stored as given.
         */
        public Builder stateCapacity(int stateCapacity) {
            this.stateCapacity = stateCapacity;
            return this;
        }

        public Builder stateMaxAge(int stateMaxAge) {
            this.stateMaxAge = stateMaxAge;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder backendType(BackendType backendType) {
            this.backendType = backendType;
            return this;
        }

        public Builder timeCharacteristic(TimeCharacteristic timeCharacteristic) {
            this.timeCharacteristic = timeCharacteristic;
            return this;
        }

        public Builder autoWatermarkInterval(long autoWatermarkInterval) {
            this.autoWatermarkInterval = autoWatermarkInterval;
            return this;
        }

        /**
         * Appends without removing duplicates, so the same event name can appear twice.
         */
        public Builder addEvent(String event) {
            eventFilters.add(event);
            return this;
        }

        public Builder addEvents(List<String> events) {
            eventFilters.addAll(events);
            return this;
        }

        /**
         * Goes through addEvent once per element, in array order.
         */
        public Builder addEvents(String[] events) {
            for (String event : events) {
                addEvent(event);
            }
            return this;
        }

        public JobOptions build() {
            return new JobOptions(this);
        }
    }
}
