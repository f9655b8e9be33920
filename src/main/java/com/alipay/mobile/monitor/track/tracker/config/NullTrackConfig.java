/*
 * Supplies a do-nothing TrackConfig. Every check returns false, init and the setters do nothing,
 * queryBoolConfig returns the caller's default, and the limit getters return fixed numbers.
 */
package com.alipay.mobile.monitor.track.tracker.config;

import android.content.Context;

import com.alipay.mobile.common.logging.api.behavor.Behavor;

import java.util.Map;

/**
 * NullTrackConfig is Null Object for TrackConfig.
 */
public class NullTrackConfig implements TrackConfig {

    @Override
    public void init() {
    }

    @Override
    public boolean inSpmContactBlackList(String spm, String type) {
        return false;
    }

    @Override
    public boolean inSpmContactBlackList(String pageMonitorSpm, Map<String, String> eventMap) {
        return false;
    }

    @Override
    public boolean disableTorchGPath() {
        return false;
    }

    @Override
    public boolean enableBizClickDelay() {
        // Returns false here, whereas BehaviorTrackerConfigImpl starts with this switch on.
        return false;
    }

    @Override
    public SpmTrackerBoolConfig getSpmTrackerBoolConfig() {
        // Returns null, so callers must check the result before using it.
        return null;
    }

    @Override
    public int getGPathMaxItemCount() {
        return 120;
    }

    @Override
    public int getGPathMaxLength() {
        // Unlike the other limit getters, this one returns zero.
        return 0;
    }

    @Override
    public int getGPathMaxScmLength() {
        return 200;
    }

    @Override
    public int getTorchExtMaxLength() {
        return 200;
    }

    @Override
    public int getTorchLogExtInfoMaxLength() {
        return 10240;
    }

    @Override
    public int getTorchStackMaxRemainHours() {
        return 12;
    }

    @Override
    public boolean inSpmContactWhiteList(String spm) {
        return false;
    }

    @Override
    public boolean isCloneAd(Behavor behavor) {
        return false;
    }

    @Override
    public boolean isIPVPage(String eventId) {
        return false;
    }

    @Override
    public boolean isInTorchBlackList(String spm) {
        return false;
    }

    @Override
    public boolean isInTorchExpoSpmList(String spm) {
        return false;
    }

    @Override
    public boolean isOffline(String spm, String offlineType) {
        return false;
    }

    @Override
    public boolean isSwitchedManualEvent(String spm, String eventId) {
        return false;
    }

    @Override
    public boolean queryBoolConfig(String key, boolean defaultValue) {
        // Returns the default, and setBoolConfig stores nothing, so a value that was set is never
        // seen by a later query.
        return defaultValue;
    }

    @Override
    public void setBoolConfig(String key, boolean value) {
    }

    @Override
    public void setContext(Context context) {
    }

    @Override
    public void updateSpmOfflineList(String spmOfflineList) {
    }
}
