package com.alipay.mobile.uep.nfa;

import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.concurrent.TimeUnit;

/**
 * Simple container class representing a time amount with a {@link TimeUnit} interval.
 */
public final class Time {
    /**
     * Must not be null, and the constructor enforces this. The size is unchecked, so zero and
     * negative amounts are accepted.
     */
    private final TimeUnit unit;

    private final long size;

    private Time(long size, TimeUnit unit) {
        UEPUtils.checkNotNull(unit, "time unit may not be null");

        this.unit = unit;
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    /**
     * Gets the time unit for this policy's time interval.
     *
     * @return The time unit for this policy's time interval.
     */
    public TimeUnit getUnit() {
        return unit;
    }

    /**
     * Converts time to milliseconds.
     * @return milliseconds
     */
    public long toMilliseconds() {
        // TimeUnit.toMillis saturates at Long.MAX_VALUE or Long.MIN_VALUE instead of overflowing.
        // Example: Time.seconds(90) gives 90000.
        return unit.toMillis(size);
    }

    /**
     * Creates a new {@link Time} of the given duration and {@link TimeUnit}.
     *
     * @param size The duration.
     * @param unit The unit of time, for example {@code TimeUnit.SECONDS}.
     * @return The new instance of {@link Time}.
     */
    public static Time of(long size, TimeUnit unit) {
        return new Time(size, unit);
    }

    /**
     * Creates a new {@link Time} of the given duration in milliseconds.
     *
     * @param milliseconds The duration.
     */
    public static Time milliseconds(long milliseconds) {
        return of(milliseconds, TimeUnit.MILLISECONDS);
    }

    public static Time seconds(long seconds) {
        return of(seconds, TimeUnit.SECONDS);
    }

    public static Time minutes(long minutes) {
        return of(minutes, TimeUnit.MINUTES);
    }

    public static Time hours(long hours) {
        return of(hours, TimeUnit.HOURS);
    }

    /**
     * Example: days(1).toMilliseconds() is 86400000.
     */
    public static Time days(long days) {
        return of(days, TimeUnit.DAYS);
    }
}
