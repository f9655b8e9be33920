/*
 * Wires a stream of BehaviorSeq items into page windows. processPages attaches a process function
 * that updates a PageRecord on page appear, disappear, click and scroll events, then a sink that
 * turns each emitted (event, record) pair into a page-open or page-stay log record. The function
 * holds two states, curPage from getValueState and topPage from getJobValueState. It emits a pair
 * when a page appears while not already shown and when a shown page disappears. Static pending
 * flags link outside callers to the pipeline, and each flag is cleared when the pipeline consumes
 * it.
 */
package com.alipay.mobile.behaviorcenter;

import android.text.TextUtils;
import android.util.Pair;

import com.alipay.anttracker.event.AntTrackerPageMonitorEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerPageOpenEventFieldsPB;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.torch.TorchForwardPath;
import com.alipay.mobile.torch.TorchGPath;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.ConfigUtils;
import com.alipay.mobile.uep.config.UEPComputeConfig;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPScrollEvent;
import com.alipay.mobile.uep.framework.function.ProcessFunction;
import com.alipay.mobile.uep.framework.function.RichFunction;
import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.stream.DataStream;
import com.alipay.mobile.uep.framework.tuple.Tuple2;
import com.alipay.mobile.uep.sink.Sinkable;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 页面处理算子：负责做UEP的页面窗口封装
 * <p>
 * 维护页面层的聚合状态（栈顶页/当前页），处理：
 * <ul>
 *   <li>页面出现/消失与来源链路的衔接</li>
 *   <li>页面内点击次数与滚动次数统计</li>
 *   <li>页面停留时长统计与窗口产出</li>
 * </ul>
 */
public class PageProcessor {

    //tag
    private static String logTag = "PageProcessor";

    private DataStream<BehaviorSeq> source; // 输入行为序列DataStream

    /**
     * True from class load until the first appear that opens a record, and that record is then
     * marked as interacted.
     */
    private static boolean bootPending;

    /**
     * Raised by setPendingSpm; markPendingGpath only acts while this flag is set.
     */
    private static boolean hasPendingSpm;

    /**
     * Set by markPendingGpath; the next opening appear consumes it together with hasPendingSpm and
     * applies pendingSpm as the record's trace info.
     */
    private static boolean pendingGpath;

    /**
     * Set by markPendingBackground and consumed by the next disappear that closes a page.
     */
    private static boolean pendingBackground;

    /**
     * Not cleared when consumed; only resetPendingState or a new setPendingSpm replaces it.
     */
    private static String pendingSpm;



    public static boolean isBootPending() {
        return bootPending;
    }

    public static boolean isPendingGpath() {
        return pendingGpath;
    }

    public static boolean isPendingBackground() {
        return pendingBackground;
    }

    public static String getPendingSpm() {
        return pendingSpm;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static boolean isIgnoredClick(UEPClickEvent event) {
        return matchesClickIgnoreXpath(event);
    }

    /**
     * The clear methods always return false, and the callers here ignore that value.
     */
    public static boolean clearBootPending() {
        bootPending = false;
        return false;
    }

    public static boolean clearHasPendingSpm() {
        hasPendingSpm = false;
        return false;
    }

    public static boolean clearPendingGpath() {
        pendingGpath = false;
        return false;
    }

    public static boolean clearPendingBackground() {
        pendingBackground = false;
        return false;
    }

    public static boolean shouldUseGpathBySpm(String spm) {
        return isGpathBySpmEnabled(spm);
    }

    /**
     * Drops a staged spm without touching bootPending or pendingBackground.
     */
    public static void resetPendingState() {
        hasPendingSpm = false;
        pendingGpath = false;
        pendingSpm = null;
    }

    static {
        // Every flag starts cleared except bootPending, so the first opening appear after class
        // load is tagged as the boot page.
        pendingBackground = false;
        hasPendingSpm = false;
        pendingGpath = false;
        pendingSpm = null;
        bootPending = true;
    }

    /**
     * Only stores the input; nothing is wired until processPages is called.
     */
    public PageProcessor(DataStream<BehaviorSeq> input) {
        this.source = input;
    }

    /**
     * Builds the pipeline; open initializes both states before any element arrives, and each
     * element is then routed by its behavior type.
     */
    public final void processPages() {
        this.source.process(new ProcessFunction() {
            ValueState<PageRecord> curPage; // 当前页面状态
            ValueState<PageRecord> topPage; // 当前栈顶页面状态

            // Both states default to null, so events before the first appear find no page record.
            private void initStates(ProcessFunction.Context context) {
                this.curPage = context.getValueState("curPage", PageRecord.class, null);

                this.topPage = context.getJobValueState("topPage", PageRecord.class, null);

            }

            @Override
            public final void open(RichFunction.Context rc) {
                initStates((ProcessFunction.Context) rc);
            }

            @Override
            public final void processElement(Object input, Collector collector) {
                handleSeq((BehaviorSeq) input, collector);
            }

            // Reads both states once on entry. On appear, the local curRecord may be a fresh
            // record that is written back to curPage and, when not visible, to topPage.
            private void handleSeq(BehaviorSeq seq, Collector<Tuple2<UEPPageEvent, PageRecord>> collector) {
                UEPBehavior event = seq.getBehavior();
                PageRecord topRecord = this.topPage.value();
                PageRecord curRecord = this.curPage.value();

                if (event instanceof UEPPageEvent) {
                    UEPPageEvent pageEvent = (UEPPageEvent) event;
                    UEPPageEvent.PageState state = pageEvent.getPageState();
                    // Back events are logged and dropped.
                    if (state == UEPPageEvent.PageState.PageStateBack) {
                        LoggerFactory.getTraceLogger().warn(PageProcessor.getLogTag(), "skip back");

                    } else if (state == UEPPageEvent.PageState.PageStateAppear) {
                        boolean ignorePage = false;
                        // The ignore check runs only when a compute config is available; without
                        // one, no appear is ignored.
                        UEPComputeConfig cfg = UEP.getConfig().queryComputeConfig();
                        if (cfg != null) {
                            ignorePage = cfg.isIgnorePage(pageEvent);
                        }
                        if (ignorePage) {
                            LoggerFactory.getTraceLogger().warn(PageProcessor.getLogTag(), "ignorePage:".concat(String.valueOf(pageEvent)));

                        } else if (curRecord != null && curRecord.getPageState() == UEPPageEvent.PageState.PageStateAppear) {

                            // A second appear while the page is already shown only restarts timing
                            // and notifies TorchForwardPath. No new window is emitted, and the
                            // source links stay as they were.
                            curRecord.recordStart(pageEvent);
                            TorchForwardPath.getInstance().autoPageStart(curRecord.getSpm2(), curRecord.getSubPageName(), curRecord.getPageSeq(), curRecord.getPageType(), curRecord.getAppId(), pageEvent.getTimestamp());
                        } else {
                            // A missing record is built from the current top page and marked
                            // linked, which the sink reports as isFirst; a record reused after
                            // disappearing is marked not linked.
                            if (curRecord == null) {
                                curRecord = new PageRecord(topRecord);
                                curRecord.setLinked(true);
                                // Visibility is set only when the record is created, from
                                // isEmbedded; visible records are never written to topPage below.
                                curRecord.setVisible(pageEvent.isEmbedded());
                                String from = topRecord != null ? topRecord.getSubPageName() != null ? topRecord.getSubPageName() : topRecord.getPageName() : null;
                                String to = pageEvent.getSubPageName() == null ? pageEvent.getPageName() : pageEvent.getSubPageName();
                                LoggerFactory.getTraceLogger().debug(PageProcessor.getLogTag(), from + "->goto->" + to);
                            } else {
                                curRecord.setLinked(false);

                            }
                            // Only the first opening appear after class load consumes bootPending.
                            if (PageProcessor.isBootPending()) {
                                PageProcessor.clearBootPending();
                                curRecord.markInteracted();
                            }

                            boolean usedPendingSpm = false;
                            // A staged trace value wins over the sequence's own trace info, which
                            // the usedPendingSpm check then skips.
                            if (PageProcessor.isPendingGpath()) {
                                PageProcessor.clearHasPendingSpm();
                                PageProcessor.clearPendingGpath();
                                curRecord.setTraceInfo(PageProcessor.getPendingSpm());
                                usedPendingSpm = true;
                            }
                            // For auto or mixed combine types, the stored click is cleared only if
                            // the config allows it, while the click counter is reset on every
                            // opening appear.
                            if (event.getCombineType() == UEPBehavior.CombineType.CombineTypeAuto || event.getCombineType() == UEPBehavior.CombineType.CombineTypeMix) {
                                if (cfg != null && cfg.clearAction()) {
                                    curRecord.resetClick();
                                }
                            }
                            curRecord.resetClickCount();
                            // Source links come from the top page: its page sequence, its last
                            // click event and its click token become this page's referrers.
                            if (topRecord != null) {
                                curRecord.setPageSource(topRecord.getPageSeq());
                                curRecord.setLastClick(topRecord.getClickEvent());
                                curRecord.setPageRef(topRecord.getClickToken());
                            }
                            curRecord.setPageEvent(pageEvent);
                            curRecord.setPageSeq(seq.getPageSeq());
                            String chInfo = null;
                            // chInfo from the spm params is preferred when it is non-empty and
                            // enable_uep_chinfo is on (default true). Otherwise the sequence's sdk
                            // params are used if present; if not, the cache keeps its earlier
                            // value.
                            if (pageEvent.getSpmParams() != null) {
                                chInfo = pageEvent.getSpmParams().get("chInfo");
                            }
                            boolean enableUepChinfo = UEP.getConfig().queryBoolConfig("enable_uep_chinfo", true);
                            if (!TextUtils.isEmpty(chInfo) && enableUepChinfo) {
                                curRecord.setScmCache(chInfo);
                            } else if (seq.getSdkParams() != null) {
                                curRecord.setScmCache(seq.getSdkParams());
                            }
                            // A null page token leaves any earlier spm cache in place.
                            if (seq.getPageToken() != null) {
                                curRecord.setSpmCache(seq.getPageToken());
                            }
                            curRecord.bindUserPage(seq.getUserPage());
                            if (!usedPendingSpm) {
                                curRecord.setTraceInfo(seq.getTraceInfo());
                            }
                            curRecord.setManualGpath(seq.getBizCode());
                            // Timing starts here, and the state is then set to appear, so a repeat
                            // appear takes the short path above.
                            curRecord.recordStart(pageEvent);
                            curRecord.setPageState(state);
                            TorchForwardPath.getInstance().autoPageStart(curRecord.getSpm2(), curRecord.getSubPageName(), curRecord.getPageSeq(), curRecord.getPageType(), curRecord.getAppId(), pageEvent.getTimestamp());
                            // Only non-visible pages become the top page that later pages link to
                            // as their source.
                            if (!curRecord.isVisible()) {
                                this.topPage.update(curRecord);
                            }
                            this.curPage.update(curRecord);
                            // The pair carries the record as now stored in curPage, and the sink
                            // turns it into a page-open log.
                            collector.collect(new Tuple2(pageEvent, this.curPage.value()));

                        }
                    } else {
                        // States other than back, appear and disappear fall through without
                        // effect.
                        if (state == UEPPageEvent.PageState.PageStateDisAppear) {
                            boolean ignorePage = false;
                            UEPComputeConfig cfg = UEP.getConfig().queryComputeConfig();
                            if (cfg != null) {
                                ignorePage = cfg.isIgnorePage(pageEvent);
                            }
                            if (!ignorePage) {
                                // A disappear with no record, or one after the page has already
                                // ended, is logged and not emitted, so each appearance yields one
                                // stay window.
                                if (curRecord == null) {
                                    LoggerFactory.getTraceLogger().warn(PageProcessor.getLogTag(), "page not start:".concat(String.valueOf(pageEvent)));
                                } else if (curRecord.getPageState() == UEPPageEvent.PageState.PageStateDisAppear) {
                                    LoggerFactory.getTraceLogger().warn(PageProcessor.getLogTag(), "page has ended:".concat(String.valueOf(pageEvent)));

                                } else {
                                    // A pending background flag is consumed by this closing page
                                    // only.
                                    if (PageProcessor.isPendingBackground()) {
                                        PageProcessor.clearPendingBackground();
                                        curRecord.markBackground();
                                    }
                                    TorchForwardPath.getInstance().autoPageEnd(curRecord.getSpm2(), curRecord.getSubPageName(), curRecord.getPageSeq(), pageEvent.getTimestamp());
                                    curRecord.bindUserPage(seq.getUserPage());
                                    boolean shouldSetManualGPath;
                                    // An empty manual gpath is always looked up. An existing one
                                    // is looked up again only when the record's spm2 is non-empty
                                    // and uep_get_gpath_by_spm allows it.
                                    if (TextUtils.isEmpty(curRecord.getManualGpath())) {
                                        shouldSetManualGPath = true;
                                    } else {
                                        shouldSetManualGPath = PageProcessor.shouldUseGpathBySpm(curRecord.getSpm2());
                                    }
                                    if (shouldSetManualGPath) {
                                        // The lookup key is the sub page token when it is
                                        // non-empty, otherwise the page token; a non-empty second
                                        // result is stored in the record's sdk params as
                                        // gPathType.
                                        Pair<String, String> gpathResults = TorchGPath.getInstance().getUEPManualGpath(!TextUtils.isEmpty(pageEvent.getSubPageToken()) ? pageEvent.getSubPageToken() : pageEvent.getPageToken(), pageEvent.getSpm(), curRecord.getPageSeq());
                                        curRecord.setManualGpath(gpathResults.first);
                                        if (!TextUtils.isEmpty(gpathResults.second)) {
                                            curRecord.getSdkParams().put("gPathType", gpathResults.second);
                                        }
                                    }
                                    // Consumed sequences tag the record before it is ended.
                                    if (seq.isConsumed()) {
                                        curRecord.tagUep();
                                    }
                                    // The record is ended and marked disappeared before emitting,
                                    // so a second disappear hits the already-ended branch above.
                                    curRecord.recordEnd(pageEvent);
                                    curRecord.setPageState(state);
                                    this.curPage.update(curRecord);
                                    collector.collect(new Tuple2(pageEvent, this.curPage.value()));

                                }
                            }
                        }
                    }
                } else if (event instanceof UEPClickEvent) {
                    // Clicks that arrive before any page appears are logged and dropped.
                    if (curRecord == null) {
                        LoggerFactory.getTraceLogger().warn(PageProcessor.getLogTag(), "click, but page not start");

                    } else if (!UEP.isCombineMode() || UEPBehavior.CombineType.CombineTypeManual != event.getCombineType()) {
                        UEPClickEvent clickEvent = (UEPClickEvent) event;
                        curRecord.setClickEvent(clickEvent);
                        curRecord.setClickToken(seq.getPageName());
                        // Ignored clicks still become the page's last click, which a following
                        // page can read as its source through topPage, but they add nothing to
                        // clickCount or TorchForwardPath.
                        if (!PageProcessor.isIgnoredClick(clickEvent)) {
                            curRecord.incrementClickCount();
                            TorchForwardPath.getInstance().autoClick(clickEvent.getSpm(), seq.getPageName(), clickEvent.getTimestamp());
                        }

                    }
                } else if (event instanceof UEPScrollEvent) {
                    if (curRecord == null) {
                        LoggerFactory.getTraceLogger().warn(PageProcessor.getLogTag(), "scroll, but page not start");
                    } else if (((UEPScrollEvent) event).getScrollState() == UEPScrollEvent.ScrollState.ScrollStateEnd) {
                        curRecord.incrementViewCount();
                    }
                }

            }
        }).sink(new SinkFunction() {
            @Override
            public final Sinkable sink(Object input) {
                return toSinkable((Tuple2) input);
            }

            // Appear pairs become page-open records filled mostly from the event. Any other pair,
            // which here can only be a disappear, becomes a stay record filled mostly from the
            // PageRecord, and the record is then reset.
            private static Sinkable toSinkable(Tuple2<UEPPageEvent, PageRecord> window) {
                AntTrackerPageMonitorEventFieldsPB stayPageEvent;
                AntTrackerPageOpenEventFieldsPB pageOpenEvent;
                UEPPageEvent pageEvent = window.f1;
                PageRecord pageRecord = window.f2;
                if (pageEvent.getPageState() == UEPPageEvent.PageState.PageStateAppear) {
                    pageOpenEvent = new AntTrackerPageOpenEventFieldsPB();
                    pageOpenEvent.appVersion = pageEvent.getAppVersion();
                    pageOpenEvent.behaviorType = pageEvent.getType();
                    pageOpenEvent.pageType = pageEvent.getPageType().value();
                    pageOpenEvent.pageName = pageEvent.getPageName();
                    pageOpenEvent.pageSubName = pageEvent.getSubPageName();
                    pageOpenEvent.pageTitle = pageEvent.getTitle();
                    pageOpenEvent.pageSeq = pageRecord.getPageSeq();
                    pageOpenEvent.pageToken = pageRecord.getPageToken();
                    pageOpenEvent.actionRefer = pageRecord.getPageRef();
                    pageOpenEvent.actionSrc = pageRecord.getParentClickToken();
                    pageOpenEvent.actionSrcSpm = pageRecord.getParentClickSpm();
                    pageOpenEvent.actionSrcScm = pageRecord.getParentClickScm();
                    pageOpenEvent.pageSrc = pageRecord.getParentPageSeq();
                    pageOpenEvent.pageSrcSpm = pageRecord.getParentSpm();
                    pageOpenEvent.pageSrcScm = pageRecord.getParentScm();
                    pageOpenEvent.pageSeqRefer = pageRecord.getPageSource();
                    pageOpenEvent.pageTokenRefer = pageRecord.getParentPageToken();
                    // isFirst reflects whether the record was newly created for this appear rather
                    // than reused.
                    pageOpenEvent.isFirst = pageRecord.isLinked();
                    pageOpenEvent.spm = pageEvent.getSpm();
                    pageOpenEvent.scm = pageEvent.getScm();
                    pageOpenEvent.extParams = UEPUtils.mapToLogString(pageEvent.getParams());
                    pageOpenEvent.spmParams = UEPUtils.mapToLogString(pageEvent.getSpmParams());
                    Map<String, String> sdkParams = pageEvent.getSdkParams();
                    ConfigUtils.removeConfigKey(sdkParams);
                    pageOpenEvent.sdkParams = UEPUtils.mapToLogString(sdkParams);
                    pageOpenEvent.sdkVersion = pageEvent.getSdkVersion();
                    pageOpenEvent.appSession = pageRecord.getAppSession();
                    pageOpenEvent.startUpId = pageRecord.getSpmCache();
                    pageOpenEvent.chinfo = pageRecord.getScmCache();
                    pageOpenEvent.abTest = pageRecord.getTraceToken();
                    pageOpenEvent.manualSrcClick = pageRecord.getBizClickSrc();
                    pageOpenEvent.manualSrcClickSeq = pageRecord.getBizClickSrcId();
                    pageOpenEvent.manualSrcClickScm = pageRecord.getBizClickSrcScm();
                    pageOpenEvent.manualSrcPage = pageRecord.getBizPageSrc();
                    pageOpenEvent.existManualPage = pageRecord.hasBizPage();
                    pageOpenEvent.frameSrcClick = pageRecord.getFrameClickSrc();
                    pageOpenEvent.frameSrcClickSeq = pageRecord.getFrameClickSrcId();
                    pageOpenEvent.frameSrcPage = pageRecord.getFramePageSrc();
                    pageOpenEvent.autoClickSrc = pageRecord.getAutoClickSrc();
                    pageOpenEvent.autoClickSrcSeq = pageRecord.getAutoClickSrcId();
                    pageOpenEvent.autoPageSrc = pageRecord.getAutoPageSrc();
                    pageOpenEvent.appId = pageEvent.getAppId();
                    return new BehaviorSink(pageEvent, pageOpenEvent);
                }
                stayPageEvent = new AntTrackerPageMonitorEventFieldsPB();
                stayPageEvent.behaviorType = pageRecord.getEventType();
                stayPageEvent.appVersion = pageRecord.getAppVersion();
                stayPageEvent.appSession = pageRecord.getAppSession();
                stayPageEvent.sdkVersion = pageRecord.getSdkVersion();
                stayPageEvent.pageType = pageRecord.getPageType().value();
                stayPageEvent.pageName = pageRecord.getPageName();
                stayPageEvent.pageSubName = pageRecord.getSubPageName();
                stayPageEvent.pageTitle = pageRecord.getTitle();
                stayPageEvent.stayTime = pageRecord.getDuration();
                stayPageEvent.pageSeq = pageRecord.getPageSeq();
                stayPageEvent.pageToken = pageRecord.getPageToken();
                stayPageEvent.actionRefer = pageRecord.getPageRef();
                stayPageEvent.actionSrc = pageRecord.getParentClickToken();
                stayPageEvent.actionSrcSpm = pageRecord.getParentClickSpm();
                stayPageEvent.actionSrcScm = pageRecord.getParentClickScm();
                stayPageEvent.pageSrc = pageRecord.getParentPageSeq();
                stayPageEvent.pageSrcSpm = pageRecord.getParentSpm();
                stayPageEvent.pageSrcScm = pageRecord.getParentScm();
                stayPageEvent.clickCount = pageRecord.getClickCount();
                stayPageEvent.pageSeqRefer = pageRecord.getPageSource();
                stayPageEvent.pageTokenRefer = pageRecord.getParentPageToken();
                stayPageEvent.isFirst = pageRecord.isLinked();
                stayPageEvent.spm = pageRecord.getSpm2();
                stayPageEvent.scm = pageRecord.getScm2();
                stayPageEvent.extParams = UEPUtils.mapToLogString(pageRecord.getParams());
                Map<String, String> sdkPms = pageRecord.getSdkParams();
                // Elapsed values above 600000 ms are reported as errorOpen in the sdk params, e.g.
                // 700000 gives errorOpen=700000; a map is created if the record has none.
                if (pageRecord.elapsed > 600000L) {
                    if (sdkPms == null) {
                        sdkPms = new HashMap();
                    }
                    sdkPms.put("errorOpen", String.valueOf(pageRecord.elapsed));
                }
                // AB test ext info is keyed by the event's spm, and the abTest field below also
                // comes from that spm, whereas the page-open log uses the record's trace token.
                sdkPms = ABTestUtil.appendAbtestExtInfo(pageEvent.getSpm(), sdkPms);
                stayPageEvent.sdkParams = UEPUtils.mapToLogString(sdkPms);
                stayPageEvent.scrollCount = pageRecord.viewCount;
                // boot takes priority over foreground; a record with neither flag leaves
                // isFirstPageType unset.
                if (pageRecord.interacted) {
                    stayPageEvent.isFirstPageType = "boot";
                } else if (pageRecord.exposed) {
                    stayPageEvent.isFirstPageType = "foreground";
                }
                // appInType carries trace info only when the record reports a token change.
                if (pageRecord.tokenChanged) {
                    stayPageEvent.appInType = pageRecord.getTraceInfo();
                }
                if (UEP.isCombineMode()) {
                    stayPageEvent.combineType = pageRecord.getCombineType().value();
                }
                // When the record already has a spm params map, bizCode and process are written
                // into that same map.
                Map<String, String> spmParams = pageRecord.getSpmParams();
                if (spmParams == null) {
                    spmParams = new HashMap();
                }
                spmParams.put("bizCode", pageEvent.getBizCode());
                spmParams.put("process", pageEvent.getProcess());
                stayPageEvent.spmParams = UEPUtils.mapToLogString(spmParams);
                stayPageEvent.startUpId = pageRecord.getSpmCache();
                stayPageEvent.chinfo = pageRecord.getScmCache();
                stayPageEvent.abTest = ABTestUtil.getAbtestLog(pageEvent.getSpm());
                stayPageEvent.manualSrcClick = pageRecord.getBizClickSrc();
                stayPageEvent.manualSrcClickSeq = pageRecord.getBizClickSrcId();
                stayPageEvent.manualSrcClickScm = pageRecord.getBizClickSrcScm();
                stayPageEvent.manualSrcPage = pageRecord.getBizPageSrc();
                stayPageEvent.existManualPage = pageRecord.hasBizPage();
                stayPageEvent.frameSrcClick = pageRecord.getFrameClickSrc();
                stayPageEvent.frameSrcClickSeq = pageRecord.getFrameClickSrcId();
                stayPageEvent.frameSrcPage = pageRecord.getFramePageSrc();
                stayPageEvent.autoClickSrc = pageRecord.getAutoClickSrc();
                stayPageEvent.autoClickSrcSeq = pageRecord.getAutoClickSrcId();
                stayPageEvent.autoPageSrc = pageRecord.getAutoPageSrc();
                stayPageEvent.manualGpath = pageRecord.getManualGpath();
                stayPageEvent.appId = pageRecord.getAppId();
                // The reset must run after every getter above; it readies the record for the
                // page's next appear, where the record is reused and marked not linked.
                pageRecord.reset();
                return new BehaviorSink(pageEvent, stayPageEvent);
            }
        });
    }

    /**
     * Stages a spm that is applied only after markPendingGpath and the next opening appear.
     */
    public static void setPendingSpm(String spm) {
        pendingSpm = spm;
        hasPendingSpm = true;
    }

    /**
     * Picked up by the next disappear that closes a page.
     */
    public static void markPendingBackground() {
        pendingBackground = true;
    }

    /** 不可点击的点击事件，或 xpath 命中忽略列表的点击事件，均不计入点击次数 */
    private static boolean matchesClickIgnoreXpath(UEPClickEvent clickEvent) {
        if (!clickEvent.isClickable()) {
            return true;
        }
        // Without a config or an ignore list, clickable clicks are always counted.
        UEPComputeConfig cfg = UEP.getConfig().queryComputeConfig();
        if (cfg == null) {
            return false;
        }

        List<String> clickCountXpathIgnoreList = cfg.getClickCountXpathIgnoreList();
        if (clickCountXpathIgnoreList == null) {
            return false;
        }

        // Matching is by substring of the click xpath, e.g. an entry list/item ignores a click at
        // root/list/item/2; a null xpath never matches.
        Iterator<String> it = clickCountXpathIgnoreList.iterator();
        while (it.hasNext()) {
            String ignore = it.next();
            String xPath = clickEvent.getxPath();
            if (xPath != null && xPath.contains(ignore)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Has no effect unless setPendingSpm ran first, so these two calls must come in that order.
     */
    public static void markPendingGpath() {
        if (hasPendingSpm) {
            pendingGpath = true;
        }
    }

    /**
     * An empty spm disables the lookup before any config query.
     */
    private static boolean isGpathBySpmEnabled(String spm) {
        if (TextUtils.isEmpty(spm)) {
            return false;
        }
        return UEP.getConfig().queryBoolConfig("uep_get_gpath_by_spm", true, true);
    }

}
