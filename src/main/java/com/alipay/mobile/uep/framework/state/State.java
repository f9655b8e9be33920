/*
 * Base class for state entries: it records whether the contents changed since the last reset, when
 * they last changed, and a persistent flag. Subclasses call setUpdated on each real change, and
 * the store saves flagged entries and then resets the flag.
 */
package com.alipay.mobile.uep.framework.state;

public abstract class State {
    private boolean updated = false;
    private boolean persistent = false;
    private long updateTime = System.currentTimeMillis();
    private long timeSeries;

    public abstract void clear();

    public long getTimeSeries() {
        // Zero means no time series was set, so the last update time is returned instead.
        if (timeSeries != 0L) {
            return timeSeries;
        }
        return updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void resetUpdated() {
        updated = false;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setTimeSeries(long timeSeries) {
        this.timeSeries = timeSeries;
    }

    public void setUpdated() {
        updateTime = System.currentTimeMillis();
        updated = true;
    }
}
