/*
 * Builds a three-stage stream pipeline that turns page, exposure and click behaviors into exposure
 * log records. The first stage keeps the exposure starts that are still open. When a page appears
 * or disappears, it emits copies of them flagged true, so each open exposure is closed or reopened
 * at that page boundary. The second stage gathers exposures into ExposureRecord state keyed by
 * exposeKeyOf and marks records that were clicked. It then either emits a record that qualifies or
 * parks it under its super view's SPM, until the super view is emitted with the parked children
 * merged in. The sink maps each emitted record to tracker protobuf fields, emits a sink expose
 * event, and returns a BehaviorSink unless the exposure sink config suppresses it.
 */
package com.alipay.mobile.behaviorcenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerExposeEventFieldsPB;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPBatchExposeConfig;
import com.alipay.mobile.uep.config.UEPTrackConfig;
import com.alipay.mobile.uep.event.UEPAction;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPExposureEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPSinkExposeEvent;
import com.alipay.mobile.uep.framework.function.FilterFunction;
import com.alipay.mobile.uep.framework.function.ProcessFunction;
import com.alipay.mobile.uep.framework.function.RichFunction;
import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.state.MapState;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.stream.DataStream;
import com.alipay.mobile.uep.framework.tuple.Tuple;
import com.alipay.mobile.uep.framework.tuple.Tuple0;
import com.alipay.mobile.uep.framework.tuple.Tuple1;
import com.alipay.mobile.uep.framework.tuple.Tuple2;
import com.alipay.mobile.uep.sink.Sinkable;
import com.alipay.mobile.uep.utils.UEPUtils;
import com.alipay.mobile.uepconfig.UEPExposeTextConfig;
import com.alipay.mobile.uepconfig.pojo.ExposureSinkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds only the input stream. All per-exposure state lives in state objects that each stage
 * fetches from its context in open.
 */
public class ExposureProcessor {
    private DataStream<BehaviorSeq> seqStream;

    public ExposureProcessor(DataStream<BehaviorSeq> seqStream) {
        this.seqStream = seqStream;
    }

    /**
     * Wires the stages in order. The first stage's output tuple (sequence, synthetic flag) is the
     * second stage's input, and the second stage's ExposureRecord output is the sink's input.
     */
    public final void startExposurePipeline() {
        seqStream
                .filter(new FilterFunction<BehaviorSeq>() {
                    @Override
                    public final boolean filter(BehaviorSeq seq) {
                        // Only these three behavior kinds pass. Every other behavior never reaches
                        // the exposure stages.
                        return (seq.getBehavior() instanceof UEPPageEvent ||
                                seq.getBehavior() instanceof UEPExposureEvent ||
                                seq.getBehavior() instanceof UEPClickEvent);
                    }
                })
                .process(new ProcessFunction<BehaviorSeq, Tuple2<BehaviorSeq, Boolean>>() {
                    // Last page state seen by this stage, starting at PageStateNone. It is
                    // compared with each incoming appear or disappear to drop repeats.
                    ValueState<UEPPageEvent.PageState> pageState;
                    // Exposure start events that have not ended yet, keyed by exposeKeyOf. These
                    // are the events copied as synthetic splits at page boundaries.
                    MapState<Tuple, UEPExposureEvent> exposureStarted;

                    private void initState(ProcessFunction.Context ctx) {
                        exposureStarted = ctx.getMapState("exposureStarted", Tuple.class, UEPExposureEvent.class);
                        pageState = ctx.getValueState("exposurePageState", UEPPageEvent.PageState.class, UEPPageEvent.PageState.PageStateNone);
                    }

                    @Override
                    public final void open(RichFunction.Context ctx) {
                        // Both state handles must be fetched here before processElement runs,
                        // otherwise the fields stay null.
                        initState((ProcessFunction.Context) ctx);
                    }

                    @Override
                    public final void processElement(BehaviorSeq seq, Collector<Tuple2<BehaviorSeq, Boolean>> collector) {
                        // Clicks pass through unchanged with flag false. The second stage uses
                        // them to mark matching records as clicked.
                        if (seq.getBehavior() instanceof UEPClickEvent) {
                            collector.collect(new Tuple2<BehaviorSeq, Boolean>(seq, false));
                        } else if (seq.getBehavior() instanceof UEPPageEvent) {
                            UEPPageEvent pageEvent = (UEPPageEvent) seq.getBehavior();
                            // Page states other than appear and disappear match no branch, so they
                            // are dropped here and never reach the second stage.
                            if (pageEvent.getPageState() == UEPPageEvent.PageState.PageStateAppear ||
                                    pageEvent.getPageState() == UEPPageEvent.PageState.PageStateDisAppear) {
                                // Two appears or two disappears in a row are skipped without
                                // emitting anything, so open exposures are not split twice for one
                                // boundary.
                                if (pageState.value() == pageEvent.getPageState()) {
                                    //重复出现的start或者end，直接跳过
                                    LoggerFactory.getTraceLogger().warn("ExposureProcessor", "page start or end twice: " + pageEvent.getPageState());
                                    return;
                                }
                                // Stores the new page state. When update's result equals
                                // PageStateAppear, every split becomes a start; in every other
                                // case it becomes an end.
                                UEPExposureEvent.ExposureState exposureState = ((pageState.update(pageEvent.getPageState()) == UEPPageEvent.PageState.PageStateAppear) ? UEPExposureEvent.ExposureState.ExposureStateStart : UEPExposureEvent.ExposureState.ExposureStateEnd);
                                List<UEPExposureEvent> batchList = new ArrayList<>();
                                //超级view先暂存，其余曝光先闭合
                                for (Tuple exposureKey : exposureStarted.keySet()) {
                                    UEPExposureEvent exposureEvent = exposureStarted.get(exposureKey);
                                    // Super views are held back here so that their split events
                                    // reach the second stage after their children's, which lets
                                    // the children be batched first.
                                    if (exposureEvent.getBatchExposeSuperView()) {
                                        batchList.add(exposureEvent);
                                        continue;
                                    }
                                    emitSplitExposure(collector, exposureEvent, exposureState, pageEvent, seq);
                                }
                                //对于合并后的超级view，在子view之后闭合
                                if (batchList.size() > 0) {
                                    for (UEPExposureEvent batchEvent : batchList) {
                                        emitSplitExposure(collector, batchEvent, exposureState, pageEvent, seq);
                                    }
                                }
                                batchList.clear();
                                //如果开启了清空策略，直接清空。
                                UEPTrackConfig trackConfig = UEP.getConfig().get(UEPTrackConfig.class);
                                // The cache is cleared only when all three hold: the page
                                // disappears, UEPTrackConfig enables resetExposeCache, and the
                                // page event's sdkParams contain a pageReset key. That key's value
                                // is never read.
                                if (pageEvent.getPageState() == UEPPageEvent.PageState.PageStateDisAppear && trackConfig != null && trackConfig.resetExposeCache) {
                                    if (pageEvent.getSdkParams() != null && pageEvent.getSdkParams().containsKey("pageReset")) {
                                        exposureStarted.clear();
                                    }
                                }
                                // The page event is forwarded after its splits, so the second
                                // stage handles every synthetic end or start before it sees the
                                // disappear or appear itself.
                                collector.collect(new Tuple2<BehaviorSeq, Boolean>(seq, false));
                            }
                        } else if (seq.getBehavior() instanceof UEPExposureEvent) {
                            UEPExposureEvent exposureEvent = (UEPExposureEvent) seq.getBehavior();
                            // Manual-combine and expose-once events are not tracked as open, but
                            // they are still forwarded below.
                            if (exposureEvent.getCombineType() != UEPBehavior.CombineType.CombineTypeManual &&
                                    !exposureEvent.isExposeOnce()) {
                                if (exposureEvent.getExposureState() == UEPExposureEvent.ExposureState.ExposureStateStart) {
                                    // A repeated start with the same key overwrites the earlier
                                    // event. Any state other than start removes the key.
                                    exposureStarted.put(exposeKeyOf(exposureEvent), exposureEvent);
                                } else {
                                    exposureStarted.remove(exposeKeyOf(exposureEvent));
                                }
                            }
                            // Real exposure events always carry flag false, unlike the synthetic
                            // splits.
                            collector.collect(new Tuple2<BehaviorSeq, Boolean>(seq, false));
                        }
                    }
                })
                .process(new ProcessFunction<Tuple2<BehaviorSeq, Boolean>, ExposureRecord>() {
                    // One accumulated record per exposure key. Records outlive page boundaries and
                    // are reset rather than removed; only floating-window records are removed.
                    MapState<Tuple, ExposureRecord> exposureMap;
                    //超级曝光SPM，合并后的超级容器view
                    MapState<String, List> batchExposures;

                    private void initState(ProcessFunction.Context ctx) {
                        exposureMap = ctx.getMapState("exposureMap", Tuple.class, ExposureRecord.class);
                        // batchExposures maps a super view SPM to the child records parked for it
                        // until that super view is emitted.
                        batchExposures = ctx.getMapState("batchExposures", String.class, List.class);
                    }

                    @Override
                    public final void open(RichFunction.Context ctx) {
                        initState((ProcessFunction.Context) ctx);
                    }

                    @Override
                    public final void processElement(Tuple2<BehaviorSeq, Boolean> value, Collector<ExposureRecord> collector) {
                        // f2 is true only for synthetic splits from the first stage. It is passed
                        // on as the brand argument to reset and setBatchExposed.
                        BehaviorSeq seq = value.f1;
                        boolean confirmed = value.f2;
                        if (seq.getBehavior() instanceof UEPPageEvent) {
                            UEPPageEvent pageEvent = (UEPPageEvent) seq.getBehavior();
                            // On appear, every stored record takes the new sequence's page sub
                            // name and page refer as its source and refer tokens, so later reports
                            // point at the reappearing page.
                            if (pageEvent.getPageState() == UEPPageEvent.PageState.PageStateAppear) {
                                for (Tuple exposureKey : exposureMap.keySet()) {
                                    ExposureRecord exposure = exposureMap.get(exposureKey);
                                    if (exposure != null) {
                                        exposure.setSourceToken(seq.getPageSubName());
                                        exposure.setReferToken(seq.getPageRefer());
                                    }
                                }
                            }
                            // By the time the disappear event arrives here, the first stage has
                            // already sent synthetic ends for the open exposures, so their current
                            // spans are closed.
                            if (pageEvent.getPageState() == UEPPageEvent.PageState.PageStateDisAppear) {
                                List<ExposureRecord> exceptionList = null;
                                for (Tuple exposureKey: exposureMap.keySet()) {
                                    ExposureRecord exposure = exposureMap.get(exposureKey);
                                    // A record exposed at least once is reported here only if
                                    // isBatchBlocked is true for it. A super view first takes its
                                    // parked children so they can be reset right after its report.
                                    if (exposure.getExposeTimes() > 0) {
                                        if (isBatchBlocked(exposure)) {
                                            List<ExposureRecord> batches = null;
                                            //超级view拆开上报，附带超级view的子用来上报成功以后清除标记
                                            if (exposure.getBatchExposeSuperView()) {
                                                batches = takeBatch(exposure, batchExposures);
                                            }
                                            collector.collect(exposure);
                                            //上报成功以后清除标记
                                            setBatchExposed(batches, true);
                                        }
                                    } else {
                                        //没有曝光过的，直接重置
                                        exposure.reset(true);
                                    }
                                    //可直接上报的，重置状态
                                    if (isBatchBlocked(exposure)) {
                                        // Directly reportable records are reset with brand true at
                                        // once. Records still parked under a super view are reset
                                        // after the loop.
                                        exposure.reset(true);
                                        continue;
                                    }
                                    //其余的暂存，之后统一重置
                                    try {
                                        // The list is created lazily, so a page where every record
                                        // is directly reportable allocates nothing.
                                        if (exceptionList == null) {
                                            exceptionList = new ArrayList<>();
                                        }
                                        exceptionList.add(exposure);
                                    } catch (Throwable e) {
                                        UEPUtils.mtBizReport("ExposureProcessor", e);
                                    }
                                }
                                // Resetting children is deferred until the whole key set has been
                                // walked. This way a super view met later in the same pass can
                                // still take the children and report their accumulated values.
                                if (exceptionList != null)
                                try {
                                    for (ExposureRecord e : exceptionList) {
                                        e.reset(true);
                                    }
                                } catch (Throwable e) {
                                    UEPUtils.mtBizReport("ExposureProcessor", e);
                                }
                            }
                        } else if (seq.getBehavior() instanceof UEPClickEvent) {
                            // A click whose key equals an exposure's key marks that record clicked
                            // and stores the click sequence's page name as the override. Clicks
                            // with no matching record are ignored.
                            UEPClickEvent clickEvent = (UEPClickEvent) seq.getBehavior();
                            String spm = seq.getPageName();
                            Tuple key = exposeKeyOf(clickEvent);
                            ExposureRecord exposure = exposureMap.get(key);
                            if (exposure != null) {
                                exposure.setSpmOverride(spm);
                            }
                        } else {
                            UEPExposureEvent exposureEvent = (UEPExposureEvent) seq.getBehavior();
                            //非单次曝光，且不是手动合并模式
                            if (!exposureEvent.isExposeOnce() && exposureEvent.getCombineType() != UEPBehavior.CombineType.CombineTypeManual) {
                                Tuple key = exposeKeyOf(exposureEvent);
                                ExposureRecord exposure = exposureMap.get(key);
                                // A start event, real or synthetic, either creates the record or
                                // reuses it and records a new span via onExposureStart.
                                if (exposureEvent.getExposureState() == UEPExposureEvent.ExposureState.ExposureStateStart) {
                                    if (exposure == null) {
                                        // The first start for this key creates the record, with
                                        // the current page sub name as its source token.
                                        exposure = new ExposureRecord();
                                        exposure.setSourceToken(seq.getPageSubName());
                                        exposureMap.put(key, exposure);
                                    }
                                    // If the previous exposure under this key has ended and the
                                    // new start does not match it, the old data is reported or
                                    // parked before the new start is recorded.
                                    if (exposure.getExposureState() == UEPExposureEvent.ExposureState.ExposureStateEnd) {
                                        if (!exposure.matchesEvent(exposureEvent)) {
                                            //同名前一个曝光先上报，下次开始作为新的曝光
                                            LoggerFactory.getTraceLogger().debug("ExposureProcessor", "not compatExpo, " + "record now");
                                            // Only records with at least one exposure are flushed.
                                            // A record with none goes straight on to the new
                                            // start.
                                            if (exposure.getExposeTimes() > 0) {
                                                List<ExposureRecord> batches = null;
                                                if (isBatchBlocked(exposure)) {
                                                    //超级view拆开上报，附带超级view的子用来上报成功以后清除标记
                                                    if (exposure.getBatchExposeSuperView()) {
                                                        batches = takeBatch(exposure, batchExposures);
                                                    }
                                                    collector.collect(exposure);
                                                    //上报成功以后清除标记
                                                    exposure.reset(confirmed);
                                                    setBatchExposed(batches, confirmed);
                                                } else {
                                                    // A record under a super view that is not
                                                    // blacklisted is parked in batchExposures instead of
                                                    // emitted. Its data waits for the super view's
                                                    // report.
                                                    addToBatch(exposure, batchExposures);
                                                }
                                            }
                                        }
                                    }
                                    // The refer token is refreshed on every start, not only when
                                    // the record is created.
                                    exposure.setReferToken(seq.getPageRefer());
                                    //记录曝光开始
                                    exposure.onExposureStart(seq);
                                } else if (exposureEvent.getExposureState() == UEPExposureEvent.ExposureState.ExposureStateEnd) {
                                    // An end is accepted only for a stored record whose state is
                                    // start. Ends for unknown or already ended keys are logged and
                                    // dropped.
                                    if (exposureEvent.isExposeOnce() || (exposure != null && exposure.getExposureState() == UEPExposureEvent.ExposureState.ExposureStateStart)) {
                                        exposure.onExposureEndTimed(seq);
                                        // A record qualifies when it is reusable, its total
                                        // duration is at least 500 and its maximum exposure
                                        // percent is at least 50. For example, duration 600 with
                                        // percent 40 fails on percent and goes to the
                                        // click-or-skip branch.
                                        if (exposure.isReusable() && exposure.getTotalDuration() >= 500 && exposure.getMaxExposurePercent() >= 50) {
                                            if (isBatchBlocked(exposure)) {
                                                List<ExposureRecord> batches = null;
                                                //超级view拆开上报，附带超级view的子用来上报成功以后清除标记
                                                if (exposure.getBatchExposeSuperView()) {
                                                    batches = takeBatch(exposure, batchExposures);
                                                }
                                                collector.collect(exposure);
                                                //上报成功以后清除标记
                                                exposure.reset(confirmed);
                                                setBatchExposed(batches, confirmed);
                                                // Floating-window records are removed after
                                                // reporting, so their next start creates a fresh
                                                // record.
                                                if (exposureEvent.isFloatingWindow()) {
                                                    exposureMap.remove(key);
                                                }
                                            } else {
                                                addToBatch(exposure, batchExposures);
                                            }
                                        } else {
                                            // 被点击过的曝光，归入超级view
                                            if (exposure.isSpmOverridden() && !isBatchBlocked(exposure)) {
                                                addToBatch(exposure, batchExposures);
                                            } else {
                                                LoggerFactory.getTraceLogger().debug("ExposureProcessor", exposure.getSpm() + " skip, " + "unique=" + key + ",isFirst=" + exposure.isReusable() + ",time=" + exposure.getTotalDuration() + ",percent=" + exposure.getMaxExposurePercent() + ",count=" + exposure.getExposeTimes());
                                            }
                                        }
                                    } else {
                                        LoggerFactory.getTraceLogger().warn("ExposureProcessor", confirmed + " exposure not start:" + exposureEvent);
                                    }
                                }
                            } else if (exposureEvent.isExposeOnce() || (UEP.isCombineMode() && exposureEvent.getExposureState() == UEPExposureEvent.ExposureState.ExposureStateStart)) {
                                //单次曝光，开始和结束一起记录
                                ExposureRecord exposure = new ExposureRecord();
                                // Expose-once events, and manual-combine starts when combine mode
                                // is on, become a one-shot record that starts and ends on the same
                                // sequence and is never stored in exposureMap. Any other manual
                                // event produces nothing.
                                exposure.setSourceToken(seq.getPageSubName());
                                exposure.setReferToken(seq.getPageRefer());
                                exposure.onExposureStart(seq);
                                exposure.onExposureEnd(seq);
                                List<ExposureRecord> batches = null;
                                // Unlike the tracked path, there is no blacklist check here: a
                                // one-shot super view always takes its parked children.
                                if (exposure.getBatchExposeSuperView()) {
                                    // The children are merged and taken out of the batch state
                                    // here, and reset once the super view has been emitted.
                                    batches = takeBatch(exposure, batchExposures);
                                }
                                collector.collect(exposure);
                                // Resets the taken children with the flag. The one-shot record
                                // itself is not kept anywhere.
                                setBatchExposed(batches, confirmed);
                            }
                        }
                    }
                })
                .sink(new SinkFunction<ExposureRecord>() {
                    @Override
                    public final Sinkable sink(ExposureRecord exposure) {
                        // The record's start event supplies the biz code, process, text, spm and
                        // timestamp used below.
                        UEPExposureEvent exposureEvent = exposure.getStartEvent();
                        Map<String, String> sdkParams = exposure.getSdkParams();
                        // A null sdk params map is replaced with an empty one because several keys
                        // are added further down.
                        if (sdkParams == null) {
                            sdkParams = new HashMap<>();
                        }
                        // The bad-exposure flag is computed up front, but it only matters at the
                        // end, when it decides whether a config-suppressed record is still
                        // returned.
                        boolean badFlag = ExposureFilter.isBadExposure(exposure, exposureEvent, sdkParams);
                        AntTrackerExposeEventFieldsPB exposeEventFields = new AntTrackerExposeEventFieldsPB();
                        exposeEventFields.behaviorType = exposure.getBehaviorType();
                        exposeEventFields.exposeCount = exposure.getExposeTimes();
                        exposeEventFields.exposePercent = Integer.toString(exposure.getMaxExposurePercent());
                        exposeEventFields.exposeSeq = exposure.getClickSeqId();
                        exposeEventFields.pageSeq = exposure.getReferToken();
                        exposeEventFields.exposeTime = exposure.getTotalDuration();
                        exposeEventFields.exposeToken = exposure.getTarget();
                        exposeEventFields.isFirst = exposure.isReusable();
                        exposeEventFields.xpath = exposure.getXPath();
                        exposeEventFields.selector = exposure.getSelector();
                        exposeEventFields.entityId = exposure.getEntityId();
                        exposeEventFields.abTest = ABTestUtil.getAbtestLog(exposure.getSpm());
                        exposeEventFields.clicked = exposure.isSpmOverridden();
                        // clickSeq is set only when the record was clicked and its override is
                        // non-empty. The clicked field is sent in every case.
                        if (exposure.isSpmOverridden() && !TextUtils.isEmpty(exposure.getSpmOverride())) {
                            //被标记了点击后，告诉后端点击了哪个SPM
                            exposeEventFields.clickSeq = exposure.getSpmOverride();
                        }
                        // combineType is filled in only in combine mode.
                        if (UEP.isCombineMode()) {
                            exposeEventFields.combineType = exposure.getCombineType().value();
                        }
                        exposeEventFields.pageName = exposure.getSourceSpm();
                        exposeEventFields.pageSubName = exposure.getSourceScm();
                        exposeEventFields.pageType = exposure.getPageType().value();
                        exposeEventFields.spm = exposure.getSpm();
                        exposeEventFields.scm = exposure.getScm();
                        exposeEventFields.extParams = UEPUtils.mapToLogString(exposure.getParams());
                        exposeEventFields.width = exposure.getWidth();
                        exposeEventFields.height = exposure.getHeight();

                        Map<String, String> map = exposure.getSpmParams();
                        if (map == null) {
                            map = new HashMap<>();
                        }
                        // bizCode is always present in spmParams, as an empty string when the
                        // event has none.
                        if (TextUtils.isEmpty(exposureEvent.getBizCode())) {
                            map.put("bizCode", "");
                        } else {
                            map.put("bizCode", exposureEvent.getBizCode());
                        }
                        map.put("process", exposureEvent.getProcess());
                        // pageId is added only when the record has a user page that carries a biz
                        // page.
                        if (exposure.getUserPage() != null && exposure.getUserPage().getBizPage() != null) {
                            map.put("pageId", exposure.getUserPage().getBizPage().getPageId());
                        }
                        map.put("curPageId", exposure.getAppSession());
                        exposeEventFields.spmParams = UEPUtils.mapToLogString(map);

                        if (exposureEvent.isExposeOnce()) {
                            sdkParams.put("exposeOnce", "1");
                        }
                        // The limit keys use getExposeCount, getExposeDuration and
                        // getMaxEffectivePercent. These differ from the exposeCount, exposeTime
                        // and exposePercent fields, which come from getExposeTimes,
                        // getTotalDuration and getMaxExposurePercent.
                        sdkParams.put("limitExpoCnt", String.valueOf(exposure.getExposeCount()));
                        sdkParams.put("limitExpoTime", String.valueOf(exposure.getExposeDuration()));
                        sdkParams.put("limitExpoPercent", String.valueOf(exposure.getMaxEffectivePercent()));
                        sdkParams.put("tempExposeInfo", exposure.logBuilder.toString());
                        //多容器复用的，发送子容器值，让超级view作为兼容，继续上报单容器曝光，并且带上子容器的信息
                        if (exposure.getBatchExposeSuperView() && (exposure.getChildren() != null && exposure.getChildren().size() > 0)) {
                            List<Map<String, Object>> vals = new ArrayList<>();
                            for (ExposureRecord child : exposure.getChildren()) {
                                Map<String, Object> temp = new HashMap<>();
                                temp.put("xpath", child.getXPath());
                                temp.put("exposePercent", child.getMaxExposurePercent());
                                temp.put("exposeTime", child.getTotalDuration());
                                temp.put("exposeCount", child.getExposeTimes());
                                temp.put("spm", child.getSpm());
                                temp.put("scm", child.getScm());
                                temp.put("width", child.getWidth());
                                temp.put("height", child.getHeight());
                                temp.put("clicked", child.isSpmOverridden());
                                if (child.isSpmOverridden() && !TextUtils.isEmpty(child.getSpmOverride())) {
                                    //被标记了点击后，告诉后端点击了哪个SPM
                                    temp.put("clickSeq", child.getSpmOverride());
                                }
                                temp.put("ext", child.getParams());
                                temp.put("bizCode", child.getBizCode());
                                vals.add(temp);
                            }
                            sdkParams.put("exposureItems", JSON.toJSONString(vals));
                        }
                        // sdkParams is serialized only after all keys are added, and nothing
                        // written to it later reaches the log.
                        exposeEventFields.sdkParams = UEPUtils.mapToLogString(sdkParams);
                        exposeEventFields.appId = exposure.getSourceToken();
                        // Any failure in the text check, such as an invalid regex, is reported and
                        // leaves text unset. The event is still emitted.
                        try {
                            // Text is sent only when the text config exists and is enabled, the
                            // event's spm contains no blacklisted entry, and the whole text
                            // matches none of the blackText regexes. Pattern.matches needs a full
                            // match, so pattern abc does not block text abcd.
                            if (!TextUtils.isEmpty(exposureEvent.getText())) {
                                boolean blackPass = false;
                                UEPExposeTextConfig textConfig = UEP.getConfig().get(UEPExposeTextConfig.class);
                                if (textConfig != null && textConfig.enable) {
                                    blackPass = true;
                                    //判断SPM
                                    if (textConfig.blackList != null && textConfig.blackList.size() > 0) {
                                        if (!TextUtils.isEmpty(exposureEvent.getSpm())) {
                                            for (String spmBlack : textConfig.blackList) {
                                                if (exposureEvent.getSpm().contains(spmBlack)) {
                                                    blackPass = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    //判断正则，匹配到停止上报text
                                    if (textConfig.blackText != null && textConfig.blackText.size() > 0) {
                                        for (String textBlack : textConfig.blackText) {
                                            if (Pattern.matches(textBlack, exposureEvent.getText())) {
                                                blackPass = false;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (blackPass) {
                                    exposeEventFields.text = exposureEvent.getText();
                                }
                            }
                        } catch (Throwable e) {
                            UEPUtils.mtBizReport("ExposureProcessor", e);
                        }
                        // The tracker event is emitted here for every record, before the sink
                        // config is checked, so the suppression below only affects the returned
                        // Sinkable.
                        AntTrackerCommonFieldsPB commonFields = new AntTrackerCommonFieldsPB();
                        commonFields.eventTime = exposureEvent.getTimestamp();
                        commonFields.eventType = "1002";
                        commonFields.eventId = "10024";
                        new UEPSinkExposeEvent.Builder(commonFields).eventFields(exposeEventFields).emit();

                        ExposureSinkConfig exposureSinkConfig = UEP.getConfig().get(ExposureSinkConfig.class);
                        // Returns null when the config says not to report and either the bad-expo
                        // switch (default true) is off or the record is not bad. A bad exposure
                        // with the switch on is still returned.
                        if (exposureSinkConfig != null && !exposureSinkConfig.needReport(exposureEvent)) {
                            if (!UEP.getConfig().queryBoolConfig("enable_uep_bad_expo_sink", true) || !badFlag) {
                                LoggerFactory.getTraceLogger().debug("ExposureProcessor", "skip expose: " + exposureEvent.getSpm());
                                return null;
                            }
                        }
                        return new BehaviorSink(exposureEvent, exposeEventFields);
                    }
                });
    }

    /**
     * Click and exposure actions share this key, which is how a click finds its exposure record in
     * the second stage.
     */
    public static Tuple exposeKeyOf(UEPAction action) {
        return buildExposeKey(action);
    }

    /**
     * Takes a raw MapState; its values are treated as lists of ExposureRecord keyed by super view
     * SPM.
     */
    public static void addToBatch(ExposureRecord current, MapState batches) {
        putBatchRecord(current, batches);
    }

    private static void putBatchRecord(ExposureRecord current, MapState<String, List> batches) {
        // Children are grouped under their super view SPM. The contains check means the same
        // record is never added twice, however many times it is parked.
        List<ExposureRecord> batchList = batches.get(current.getBatchExposeSuperSPM());
        if (batchList == null) {
            batchList = new ArrayList<>();
            batches.put(current.getBatchExposeSuperSPM(), batchList);
        }
        if (!batchList.contains(current)) {
            batchList.add(current);
        }
        LoggerFactory.getTraceLogger().debug("ExposureProcessor", "batch exposure: " + current.getSpm() + "  super view is " + current.getBatchExposeSuperSPM());
    }

    /**
     * Adds every child parked under the super view's own SPM and removes that entry, so each child
     * is merged into at most one report. Returns the removed list, which may be null.
     */
    private static List<ExposureRecord> mergeBatchInto(ExposureRecord merge, MapState<String, List> batches) {
        String spm = merge.getSpm();
        List<ExposureRecord> batchList = batches.get(spm);
        if (batchList != null && batchList.size() > 0) {
            for (ExposureRecord child: batchList) {
                merge.addChild(child);
                LoggerFactory.getTraceLogger().debug("ExposureProcessor", "add batch exposure: " + merge.getSpm() + "  " + child.getSpm() + "  " + child.getExposeCount() + "  " + child.getTotalDuration() + "  " + child.getMaxExposurePercent());
            }
        }
        // The entry is removed even when it was missing or empty.
        batches.remove(spm);
        return batchList;
    }

    public static List takeBatch(ExposureRecord merge, MapState batches) {
        return mergeBatchInto(merge, batches);
    }

    /**
     * Key priority: spm with entity id, else spm with scm, else spm with target, else spm alone; a
     * null action yields an empty tuple. Example: an action with an empty entity id and scm c
     * gives the pair (spm, c).
     */
    private static Tuple buildExposeKey(UEPAction action) {
        if (action == null) {
            return new Tuple0();
        }
        UEP.getConfig().get(UEPTrackConfig.class);
        if (!TextUtils.isEmpty(action.getEntityId())) {
            return new Tuple2<String, String>(action.getSpm(), action.getEntityId());
        }
        if (!TextUtils.isEmpty(action.getScm())) {
            return new Tuple2<String, String>(action.getSpm(), action.getScm());
        }
        if (!TextUtils.isEmpty(action.getTarget())) {
            return new Tuple2<String, String>(action.getSpm(), action.getTarget());
        }
        return new Tuple1<String>(action.getSpm());
    }

    public static void emitSyntheticExposure(Collector<Tuple2<BehaviorSeq, Boolean>> collector,
                                        UEPExposureEvent source, UEPExposureEvent.ExposureState exposureState, UEPPageEvent pageEvent,
                                       BehaviorSeq seq) {
        emitSplitExposure(collector, source, exposureState, pageEvent, seq);
    }

    /**
     * Public entry for resetting every record in a taken batch with the given brand.
     */
    public static void resetBatch(List batchList, boolean brand) {
        setBatchExposed(batchList, brand);
    }

    /**
     * A null or empty list is ignored, which covers takeBatch returning null for a super view with
     * no parked children.
     */
    private static void setBatchExposed(List<ExposureRecord> batchList, boolean brand) {
        if (batchList != null && batchList.size() > 0) {
            for (ExposureRecord exposure: batchList) {
                exposure.reset(brand);
            }
        }
    }

    /**
     * 没有超级view或者命中黑名单返回true，否则返回false
     * @param exposureRecord
     * @return
     */
    private static boolean checkBatchBlacklist(ExposureRecord exposureRecord) {
        if (TextUtils.isEmpty(exposureRecord.getBatchExposeSuperSPM())) {
            //根SPM节点当然不用继续判断了，当前节点上报即可
            return true;
        }
        //黑名单判断
        UEPBatchExposeConfig merge = UEP.getConfig().queryBatchExposeConfig();
        // With no blacklist configured, every record that has a super view is parked rather than
        // reported directly.
        if (merge == null || merge.getBlackList() == null || merge.getBlackList().size() <= 0) {
            //没有配置黑名单
            return false;
        }
        for (String blackSPM : merge.getBlackList()) {
            // The contains check already covers equality, so a blacklist entry matches any super
            // SPM that includes it as a substring; for example, entry b matches a.b.c.
            if (exposureRecord.getBatchExposeSuperSPM().contains(blackSPM) || exposureRecord.getBatchExposeSuperSPM().equals(blackSPM)) {
                //命中黑名单
                return true;
            }
        }
        return false;
    }

    /**
     * Callers treat true as report this record on its own and false as park it under its super
     * view.
     */
    public static boolean isBatchBlocked(ExposureRecord exposureRecord) {
        return checkBatchBlacklist(exposureRecord);
    }

    /**
     * 复制曝光事件，给所有跨越了曝光周期的曝光，在后续生成起点或者终点来做闭合。闭合的时间点就是跨域事件的那一刻。
     * @param collector
     * @param source
     * @param exposureState
     * @param pageEvent
     * @param seq
     */
    private static void emitSplitExposure(Collector<Tuple2<BehaviorSeq, Boolean>> collector,
                                          UEPExposureEvent source, UEPExposureEvent.ExposureState exposureState, UEPPageEvent pageEvent,
                                          BehaviorSeq seq) {
        // The copy keeps the source event but takes the page event's timestamp and the new state,
        // so the split closes or opens the exposure at the moment of the page change.
        UEPExposureEvent exposureEvent = new UEPExposureEvent.Builder(source).timestamp(pageEvent.getTimestamp()).state(exposureState).build();
        BehaviorSeq splitSeq = new BehaviorSeq(exposureEvent);
        // Each split uses the current exposure sequence number from BehaviorCenter in its page
        // name, then advances the counter by one.
        splitSeq.setPageName(UEPUtils.genSeq(BehaviorCenter.getExposureSeq(), pageEvent.getTimestamp()));
        BehaviorCenter.setExposureSeq(BehaviorCenter.getExposureSeq() + 1);
        // Page sub name, refer and user page are copied from the triggering page sequence, so the
        // second stage attributes the split to that page.
        splitSeq.setPageSubName(seq.getPageSubName());
        splitSeq.setPageRefer(seq.getPageRefer());
        splitSeq.setUserPage(seq.getUserPage());
        // Flag true marks the sequence as synthetic. The second stage passes it to reset and
        // setBatchExposed.
        collector.collect(new Tuple2<BehaviorSeq, Boolean>(splitSeq, true));
    }
}
