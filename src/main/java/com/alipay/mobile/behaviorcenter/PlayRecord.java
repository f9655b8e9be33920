/*
 * Accumulates one play key's media details and the timing of its current play segment between
 * events. The processing stage creates a record from the first video event, calls updateFromEvent
 * on each event, and fills page fields through setters. It also drives the started, replayed,
 * dragged and successful flags and the four segment times through its state machine. entityId and
 * target are fixed at construction; every other field is mutable.
 */
package com.alipay.mobile.behaviorcenter;

import com.alipay.mobile.uep.event.UEPPlayEvent;

import java.util.Map;

public class PlayRecord {

    public final long getPlayEndTime() {
        return this.playEndTime;
    }

    /**
     * Clears only the segment times; total media time, media play time and the flags carry over to
     * the next segment.
     */
    public final void resetTimes() {
        this.startMediaTime = 0;
        this.endMediaTime = 0;
        this.playStartTime = 0;
        this.playEndTime = 0;
    }

    /**
     * Overwrites a field only when the event carries a value: null strings, zero media time and
     * zero play speed count as absent. params is replaced by the event's map reference rather than
     * merged, and only when that map is non-empty, so an empty map keeps the previous one.
     */
    public final void updateFromEvent(UEPPlayEvent e) {
        if (e.getMediaSrc() != null) {
            this.mediaSrc = e.getMediaSrc();
        }

        if (e.getMediaTime() != 0) {
            this.totalMediaTime = e.getMediaTime();
        }

        if (e.getPlaySpeed() != 0) {
            this.playSpeed = e.getPlaySpeed();
        }

        if (e.getPlayScene() != null) {
            this.playScene = e.getPlayScene();
        }

        if (e.getxPath() != null) {
            this.xPath = e.getxPath();
        }

        if (e.getSpm() != null) {
            this.spm = e.getSpm();
        }

        if (e.getScm() != null) {
            this.scm = e.getScm();
        }

        if (e.getParams() != null && !e.getParams().isEmpty()) {
            this.params = e.getParams();
        }
    }

    public final String getEntityId() {
        return this.entityId;
    }

    public final long getMediaPlayTime() {
        return this.mediaPlayTime;
    }

    public final String getServiceId() {
        return this.serviceId;
    }

    public final String getManualGpath() {
        return this.manualGpath;
    }

    public final String getMediaSrc() {
        return this.mediaSrc;
    }

    public final String getXPath() {
        return this.xPath;
    }

    public final String getTarget() {
        return this.target;
    }

    public final long getTotalMediaTime() {
        return this.totalMediaTime;
    }

    public final float getPlaySpeed() {
        return this.playSpeed;
    }

    public final String getPlayScene() {
        return this.playScene;
    }

    public final String getSpm() {
        return this.spm;
    }

    public final String getScm() {
        return this.scm;
    }

    public final Map<String, String> getParams() {
        return this.params;
    }

    public final String getPageSeq() {
        return this.pageSeq;
    }

    public final boolean isStarted() {
        return this.started;
    }

    public final String getPageSeqToken() {
        return this.pageSeqToken;
    }

    public final String getPageName() {
        return this.pageName;
    }

    public final String getPageSubName() {
        return this.pageSubName;
    }

    public final boolean isSuccessful() {
        return this.successful;
    }

    public final boolean isDragged() {
        return this.dragged;
    }

    public final boolean isReplayed() {
        return this.replayed;
    }

    public final long getStartMediaTime() {
        return this.startMediaTime;
    }

    public final long getEndMediaTime() {
        return this.endMediaTime;
    }

    public final long getPlayStartTime() {
        return this.playStartTime;
    }

    public final void setPageSeqToken(String pageSeqToken) {
        this.pageSeqToken = pageSeqToken;
    }

    public final void setPlaySeq(String playSeq) {
        this.playSeq = playSeq;
    }

    public final void setManualGpath(String gpath) {
        this.manualGpath = gpath;
    }

    public final void setPageSeq(String pageSeq) {
        this.pageSeq = pageSeq;
    }

    public final void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public final void setPageSubName(String subName) {
        this.pageSubName = subName;
    }

    public final void setPageToken(String token) {
        this.pageToken = token;
    }

    public final void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public final void setStartMediaTime(long startMediaTime) {
        this.startMediaTime = startMediaTime;
    }

    public final void setEndMediaTime(long endMediaTime) {
        this.endMediaTime = endMediaTime;
    }

    public final void setDragged(boolean dragged) {
        this.dragged = dragged;
    }

    public final void setReplayed(boolean replayed) {
        this.replayed = replayed;
    }

    public final void setPlayStartTime(long playStartTime) {
        this.playStartTime = playStartTime;
    }

    public final void setPlayEndTime(long playEndTime) {
        this.playEndTime = playEndTime;
    }

    public final String getPageToken() {
        return this.pageToken;
    }

    public final String getPlaySeq() {
        return this.playSeq;
    }

    public final void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public final void setMediaPlayTime(long mediaPlayTime) {
        this.mediaPlayTime = mediaPlayTime;
    }

    public final void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * Entity id and target are copied once from the first event and never change, even if later
     * events carry different values.
     */
    public PlayRecord(UEPPlayEvent event) {
        entityId = event.getEntityId();
        target = event.getTarget();
    }

    private long startMediaTime;
    private long endMediaTime;
    private long playStartTime;
    private long playEndTime;
    /**
     * Holds the last nonzero media time from updateFromEvent and stays 0 until an event supplies
     * one.
     */
    private long totalMediaTime = 0;
    /**
     * Set only from positive event values, so it keeps the last positive value across segments.
     */
    private long mediaPlayTime;
    private final String entityId;
    private final String target;
    private String mediaSrc;
    private String xPath;
    private String serviceId;
    private String spm;
    private String scm;
    private Map<String, String> params;
    /**
     * 0 means no speed has been reported yet.
     */
    private float playSpeed = 0;
    private String manualGpath;
    private String playScene;
    private String pageToken;
    /**
     * Filled once from the sequence's sub name slot and written to the appId log field by the
     * sink.
     */
    private String pageSeqToken;
    private String pageSeq;
    private String pageName;
    private String pageSubName;
    private String playSeq;
    /**
     * started marks an open segment; successful defaults to true and is set back to true after
     * each close.
     */
    private boolean started = false;
    private boolean successful = true;
    private boolean dragged = false;
    private boolean replayed = false;
}
