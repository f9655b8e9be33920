/*
 * Accumulates the exposure history of one view from start and end exposure events carried in
 * BehaviorSeq objects. onExposureStart keeps the first start event of a run and raises the current
 * and maximum visible percent. Either onExposureEnd or onExposureEndTimed then closes the run:
 * every end adds to exposeTimes and totalDuration, but only qualifying ends add to exposeCount,
 * exposeDuration and maxEffectivePercent. Both paths call fillFromSeq to copy identity, tracking
 * and parameter fields from the event. matchesEvent compares an incoming event with the stored
 * spm, scm and params, and reset clears the counters so the record can serve another round.
 */
package com.alipay.mobile.behaviorcenter;

import android.text.TextUtils;

import com.alipay.mobile.monitor.track.tracker.UserPage;
import com.alipay.mobile.uep.event.UEPAction;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPExposureEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 曝光记录类：负责聚合一个控件从"曝光开始"到"曝光结束"的所有中间事件，
 * 并累计曝光次数、曝光时长与曝光百分比等统计指标。
 */
public class ExposureRecord {
    /** 控件宽度（像素） */
    private int width;
    /** 控件高度（像素） */
    private int height;
    private boolean batchExposeSuperView; // 批量曝光开关。
    private String batchExposeSuperSPM; // 超级父容器 SPM。
    /**
     * Set only through setSpmOverride, which also raises spmOverridden; reset clears that flag but
     * leaves this string as it was.
     */
    private String spmOverride;
    /**
     * Null until the first addChild; it holds only children that had at least one effective
     * exposure.
     */
    List<ExposureRecord> children;
    private UEPExposureEvent.ExposureState exposureState; // 当前曝光状态
    /**
     * First start event of the current run; onExposureEndTimed measures duration from its
     * timestamp, so a start must arrive before a timed end.
     */
    private UEPExposureEvent startEvent;
    private String sourceToken;
    private String referToken;
    /**
     * Taken from seq.getPageName() on the first start after construction or reset, then kept for
     * the rest of the round.
     */
    private String clickSeqId;
    private String sourceSpm; // 上游组件 SPM。
    private String sourceScm; // 上游组件 SCM。
    private String target;
    private String xPath;
    private String selector;
    private String bizCode;
    private UserPage userPage;
    private String appSession;
    private String pageToken;
    private String behaviorType;
    private String entityId;
    private String spm; // 事件 SPM。
    private String scm; // 事件 SCM。
    private Map<String, String> spmParams;
    private Map<String, String> params;
    private Map<String, String> sdkParams;
    private UEPPageEvent.PageType pageType = UEPPageEvent.PageType.PageTypeNone; // 页面类型。
    private UEPBehavior.CombineType combineType = UEPBehavior.CombineType.CombineTypeNone;
    /**
     * Log of timed ends as duration|percent% entries joined by &, for example 800|60%&300|90%;
     * reset(false) appends > to mark a round boundary, while reset(true) starts a new builder.
     */
    StringBuilder logBuilder = new StringBuilder();
    private int exposeTimes = 0; // 曝光次数
    /**
     * Highest percent seen across runs; onExposureEnd sets it to 100, and only reset lowers it
     * again.
     */
    private int maxExposurePercent = 0;
    /**
     * Highest percent reached in the open run; it is zeroed at each end, so the next run builds it
     * up from 0.
     */
    private int currentExposePercent = 0; // 当前曝光百分比
    /**
     * Counts only ends that passed the effective test, whereas exposeTimes counts every end.
     */
    private int exposeCount = 0;
    /**
     * Sum of the durations of effective ends only; totalDuration sums the durations of all ends.
     */
    private long exposeDuration = 0L;
    private int maxEffectivePercent = 0; // 满足 50%+500ms 的最大曝光百分比
    private long totalDuration = 0L; //曝光总时长
    /**
     * Holds the flag passed to the last reset; a new record starts as true.
     */
    private boolean reusable = true;
    private boolean spmOverridden = false;

    /**
     * Merges one exposure event into the record. Identity fields such as sourceSpm, sourceScm,
     * pageType, behaviorType, entityId, combineType, target, xPath and selector are set only while
     * still empty, so the first event wins. spm, scm and bizCode take each new non-null value, so
     * the latest event wins.
     */
    private void fillFromSeq(BehaviorSeq seq) {
        UEPExposureEvent event = (UEPExposureEvent) seq.getBehavior();
        // sourceSpm comes from the sequence's xpath and sourceScm from its page sequence, not from
        // the event itself.
        if (this.sourceSpm == null) {
            this.sourceSpm = seq.getXpath();
        }
        if (this.sourceScm == null) {
            this.sourceScm = seq.getPageSeq();
        }
        if (this.pageType == UEPPageEvent.PageType.PageTypeNone) {
            this.pageType = event.getPageType();
        }
        if (this.behaviorType == null) {
            this.behaviorType = event.getType();
        }
        if (this.entityId == null) {
            this.entityId = event.getEntityId();
        }
        if (this.combineType == UEPBehavior.CombineType.CombineTypeNone && event.getCombineType() != null) {
            this.combineType = event.getCombineType();
        }
        if (this.target == null) {
            this.target = event.getTarget();
        }
        if (this.xPath == null) {
            this.xPath = event.getxPath();
        }
        if (this.selector == null) {
            this.selector = event.getSelector();
        }
        if (event.getSpm() != null) {
            this.spm = event.getSpm();
        }
        if (event.getScm() != null) {
            this.scm = event.getScm();
        }
        if (event.getBizCode() != null) {
            this.bizCode = event.getBizCode();
        }
        // Start events supply appSession and pageToken from the sequence's bizType and bizCode and
        // skip empty values; any other state overwrites userPage with whatever the sequence holds.
        if (seq.getBehavior() != null) {
            if (((UEPExposureEvent) seq.getBehavior()).getExposureState() == UEPExposureEvent.ExposureState.ExposureStateStart) {
                if (!TextUtils.isEmpty(seq.getBizType())) {
                    this.appSession = seq.getBizType();
                }
                if (!TextUtils.isEmpty(seq.getBizCode())) {
                    this.pageToken = seq.getBizCode();
                }
            } else {
                this.userPage = seq.getUserPage();
            }
        }
        // When the event asks to overwrite, its params replace the stored map outright; otherwise
        // UEPUtils.mergeMap combines the event's map with the stored one.
        if (event.isOverwriteParams()) {
            this.params = event.getParams();
        } else {
            this.params = UEPUtils.mergeMap(event.getParams(), this.params);
        }
        this.spmParams = UEPUtils.mergeMap(event.getSpmParams(), this.spmParams);
        this.sdkParams = UEPUtils.mergeMap(event.getSdkParams(), this.sdkParams);
        // Batch flags are copied from each event unconditionally, so the last event seen decides
        // them.
        this.batchExposeSuperView = event.getBatchExposeSuperView();
        this.batchExposeSuperSPM = event.getBatchExposeSuperSPM();
    }

    public final String getClickSeqId() {
        return this.clickSeqId;
    }

    public final String getSourceToken() {
        return this.sourceToken;
    }

    public final String getTarget() {
        return this.target;
    }

    public final String getXPath() {
        return this.xPath;
    }

    public final String getSelector() {
        return this.selector;
    }

    public final UserPage getUserPage() {
        return this.userPage;
    }

    public final String getAppSession() {
        return this.appSession;
    }

    public final String getPageToken() {
        return this.pageToken;
    }

    public final String getBizCode() {
        return bizCode;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final boolean getBatchExposeSuperView() {
        return this.batchExposeSuperView;
    }

    public final String getBatchExposeSuperSPM() {
        return this.batchExposeSuperSPM;
    }

    public final List<ExposureRecord> getChildren() {
        return this.children;
    }

    public final String getBehaviorType() {
        return this.behaviorType;
    }

    public final String getEntityId() {
        return this.entityId;
    }

    public final UEPBehavior.CombineType getCombineType() {
        return this.combineType;
    }

    public final String getSpm() {
        return this.spm;
    }

    public final String getScm() {
        return this.scm;
    }

    public final Map<String, String> getSpmParams() {
        return this.spmParams;
    }

    public final Map<String, String> getParams() {
        return this.params;
    }

    public final Map<String, String> getSdkParams() {
        return this.sdkParams;
    }

    public final UEPExposureEvent.ExposureState getExposureState() {
        return this.exposureState;
    }

    public final int getExposeTimes() {
        return this.exposeTimes;
    }

    public final int getExposeCount() {
        return this.exposeCount;
    }

    public final int getMaxExposurePercent() {
        return this.maxExposurePercent;
    }

    public final int getMaxEffectivePercent() {
        return this.maxEffectivePercent;
    }

    public final long getTotalDuration() {
        return this.totalDuration;
    }

    public final long getExposeDuration() {
        return this.exposeDuration;
    }

    public final String getSourceSpm() {
        return this.sourceSpm;
    }

    public final String getSourceScm() {
        return this.sourceScm;
    }

    public final UEPPageEvent.PageType getPageType() {
        return this.pageType;
    }

    public final boolean isReusable() {
        return this.reusable;
    }

    public final boolean isSpmOverridden() {
        return this.spmOverridden;
    }

    public final String getSpmOverride() {
        return this.spmOverride;
    }

    public final String getReferToken() {
        return this.referToken;
    }

    /**
     * The start event is replaced only when no run is open, so repeated starts within one run keep
     * the first timestamp. For example, starts at 1000 and 1300 followed by a timed end at 2000
     * give a duration of 1000 ms.
     */
    public final void onExposureStart(BehaviorSeq seq) {
        UEPExposureEvent event = (UEPExposureEvent) seq.getBehavior();
        if (this.startEvent == null || this.exposureState != UEPExposureEvent.ExposureState.ExposureStateStart) {
            this.startEvent = event;
        }
        if (this.clickSeqId == null) {
            this.clickSeqId = seq.getPageName();
        }
        this.exposureState = UEPExposureEvent.ExposureState.ExposureStateStart;
        // Percents only ratchet upward here: a start at 40 and then one at 70 leaves
        // currentExposePercent at 70, and a later start at 30 does not lower it.
        if (event.getExposurePercent() > this.maxExposurePercent) {
            this.maxExposurePercent = event.getExposurePercent();
        }
        if (event.getExposurePercent() > this.currentExposePercent) {
            this.currentExposePercent = event.getExposurePercent();
        }
        setWidth(event.getWidth());
        setHeight(event.getHeight());
        this.batchExposeSuperView = event.getBatchExposeSuperView();
        this.batchExposeSuperSPM = event.getBatchExposeSuperSPM();

        fillFromSeq(seq);
    }

    /**
     * Closes a run without timing: each call counts as one exposure of 1000 ms at 100 percent,
     * whatever the event's timestamp is.
     */
    public final void onExposureEnd(BehaviorSeq seq) {
        UEPAction action = (UEPExposureEvent) seq.getBehavior();
        this.exposureState = UEPExposureEvent.ExposureState.ExposureStateEnd;
        this.exposeTimes++;
        this.currentExposePercent = 100;
        this.maxExposurePercent = 100;
        this.totalDuration += 1000L;
        setWidth(action.getWidth());
        setHeight(action.getHeight());

        fillFromSeq(seq);

        // currentExposePercent was set to 100 above and fillFromSeq does not change it, so this
        // branch runs on each call. Each call adds one to exposeCount, adds 1000 ms to
        // exposeDuration and raises maxEffectivePercent to 100.
        if (this.currentExposePercent >= 50 || isSpmOverridden()) {
            this.exposeCount++;
            this.exposeDuration += 1000L;
            if (this.currentExposePercent > this.maxEffectivePercent) {
                this.maxEffectivePercent = this.currentExposePercent;
            }
        }
        // Zeroed so that onExposureStart rebuilds the percent for the next run.
        this.currentExposePercent = 0;
    }

    /**
     * Closes a run using real time: the duration is this event's timestamp minus the stored start
     * event's timestamp, so onExposureStart must have run since the last reset.
     */
    public final void onExposureEndTimed(BehaviorSeq seq) {
        UEPExposureEvent event = (UEPExposureEvent) seq.getBehavior();
        this.exposureState = UEPExposureEvent.ExposureState.ExposureStateEnd;
        this.exposeTimes++;
        long dur = event.getTimestamp() - this.startEvent.getTimestamp();
        this.totalDuration += dur;
        setWidth(event.getWidth());
        setHeight(event.getHeight());
        fillFromSeq(seq);
        // The & goes only before the second and later entries, so the log grows from 800|60% to
        // 800|60%&300|90%.
        if (this.logBuilder.length() > 0) {
            this.logBuilder.append("&");
        }
        this.logBuilder.append(dur).append("|").append(this.currentExposePercent).append("%");
        // 有效曝光：时长不少于 500ms 且曝光比例不少于 50%
        if (dur >= 500L && this.currentExposePercent >= 50 || isSpmOverridden()) {
            this.exposeCount++;
            this.exposeDuration += dur;
            if (this.currentExposePercent > this.maxEffectivePercent) {
                this.maxEffectivePercent = this.currentExposePercent;
            }
        }
        this.currentExposePercent = 0;
        this.batchExposeSuperView = event.getBatchExposeSuperView();
        this.batchExposeSuperSPM = event.getBatchExposeSuperSPM();

    }

    /**
     * The list is created on the first call even when the child is rejected, so children becomes
     * non-null but may stay empty; children with no effective exposure are dropped.
     */
    public final void addChild(ExposureRecord child) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        if (child.getExposeCount() > 0) {
            this.children.add(child);
        }
    }

    public final void setReferToken(String referToken) {
        this.referToken = referToken;
    }

    /**
     * Non-positive sizes are ignored, so an event without a size keeps the last known height;
     * positive values are truncated, e.g. 120.9 becomes 120.
     */
    private void setHeight(double height) {
        if (height > 0.0) {
            this.height = (int) height;
        }
    }

    /**
     * Besides storing the value, this makes every later end count as effective until reset clears
     * the flag.
     */
    public final void setSpmOverride(String spmOverride) {
        this.spmOverridden = true;
        this.spmOverride = spmOverride;
    }

    public final void setSourceToken(String sourceToken) {
        this.sourceToken = sourceToken;
    }

    /**
     * A null spm or scm in the record matches any event value, and params must be equal as whole
     * maps unless the record has none. For example, a record with spm a.b and params {k=1} rejects
     * an event with spm a.b and params {k=1, m=2}.
     */
    public final boolean matchesEvent(UEPExposureEvent event) {
        if (this.spm != null && !this.spm.equals(event.getSpm())) {
            return false;
        }
        if (this.scm != null && !this.scm.equals(event.getScm())) {
            return false;
        }
        if (this.params == null || this.params.equals(event.getParams())) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as setHeight: only positive widths replace the stored int, truncated toward zero.
     */
    private void setWidth(double width) {
        if (width > 0.0) {
            this.width = (int) width;
        }
    }

    /**
     * Clears the counters, state, start event, spm, scm, maps and children. It leaves width,
     * height, sourceSpm, sourceScm, target, xPath, selector, pageType, behaviorType, entityId,
     * bizCode, userPage, the tokens and spmOverride unchanged. Because fillFromSeq fills several
     * of those only when empty, their old values carry into the next round.
     */
    public final void reset(boolean reset) {
        this.clickSeqId = null;
        this.exposureState = UEPExposureEvent.ExposureState.ExposureStateNone;
        this.combineType = UEPBehavior.CombineType.CombineTypeNone;
        this.exposeTimes = 0;
        this.maxExposurePercent = 0;
        this.totalDuration = 0;
        // The argument is also stored as the reusable flag that isReusable reports.
        this.reusable = reset;
        this.startEvent = null;
        this.spmOverridden = false;
        this.maxEffectivePercent = 0;
        this.exposeCount = 0;
        this.exposeDuration = 0;
        this.spm = null;
        this.scm = null;
        this.params = null;
        this.spmParams = null;
        this.sdkParams = null;
        this.children = null;
        // reset(true) discards the log, while reset(false) keeps it and marks the round boundary
        // with >.
        if (reset) {
            this.logBuilder = new StringBuilder();
        } else {
            this.logBuilder.append(">");
        }
    }

    public final UEPExposureEvent getStartEvent() {
        return this.startEvent;
    }
}
