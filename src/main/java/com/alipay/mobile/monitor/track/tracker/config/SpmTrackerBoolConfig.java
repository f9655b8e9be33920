/*
 * Looks up on/off switches by key with a caller default, optionally as monitor config, sets them,
 * and takes a Context.
 */
package com.alipay.mobile.monitor.track.tracker.config;

import android.content.Context;

/**
 * The spm tracker's on/off switches by key.
 */
public interface SpmTrackerBoolConfig {
    boolean queryBoolConfig(String key, boolean defaultValue);

    boolean queryBoolConfig(String key, boolean defaultValue, boolean isMonitorConfig);

    void setBoolConfig(String key, boolean value);

    void setContext(Context context);
}
