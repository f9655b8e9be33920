/*
 * Turns epoch milliseconds into local calendar fields for dataset expressions. Each public
 * function returns null for a null time instead of unboxing it, and otherwise reads one field from
 * a fresh Calendar built by calendar.
 */
package com.alipay.mobile.uep.dataset.udf;

import java.util.Calendar;

/**
 * Calendar fields of epoch milliseconds, in local time (HOUR, MONTH, DAYOFWEEK, DAYOFMONTH).
 */
public class DateUDF {

    /**
     * Builds a new instance on every call, in the default time zone, so no Calendar is shared
     * between callers.
     */
    private static Calendar calendar(Long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /**
     * 0 to 23.
     */
    public static Integer toHour(Long time) {
        return time == null ? null : calendar(time).get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 1 (January) to 12.
     */
    public static Integer toMonth(Long time) {
        return time == null ? null : calendar(time).get(Calendar.MONTH) + 1;
    }

    /**
     * 1 (Monday) to 7 (Sunday).
     */
    public static Integer dayOfWeek(Long time) {
        if (time == null) {
            return null;
        }
        int day = calendar(time).get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 through Saturday 7. Subtracting one and mapping Sunday to 7
        // turns Wednesday (4) into 3.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    /**
     * 1 to 31.
     */
    public static Integer dayOfMonth(Long time) {
        return time == null ? null : calendar(time).get(Calendar.DAY_OF_MONTH);
    }
}
