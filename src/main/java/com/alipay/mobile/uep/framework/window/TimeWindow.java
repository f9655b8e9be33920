/*
 * A time range used as a window. Its equals and hashCode compare by value, so two instances with
 * the same bounds name the same state.
 */
package com.alipay.mobile.uep.framework.window;

/**
 * The time range [startTime, endTime). Saved as JSON with type "timewindow" and read back by the
 * assigners.
 */
public class TimeWindow extends Window {
    private long startTime;
    private long endTime;

    public TimeWindow() {
    }

    public TimeWindow(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getType() {
        return "timewindow";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TimeWindow that = (TimeWindow) o;
        // Equal only when the class is exactly TimeWindow and both bounds match.
        return startTime == that.startTime && endTime == that.endTime;
    }

    @Override
    public int hashCode() {
        // Folds each long into an int the way Long.hashCode does, then combines them as 31 * start
        // + end. For example, start 0 and end 1000 give 1000.
        return 31 * (int) (startTime ^ (startTime >>> 32)) + (int) (endTime ^ (endTime >>> 32));
    }

    @Override
    public String toString() {
        return "TimeWindow{" + "start=" + startTime + ", end=" + endTime + '}';
    }
}
