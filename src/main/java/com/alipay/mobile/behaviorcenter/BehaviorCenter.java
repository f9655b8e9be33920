/*
 * Turns raw UEP events into BehaviorSeq records and runs them through a chain of stream stages
 * before handing them to the behavior processors. source() wraps or drops each incoming event,
 * numbers pages, clicks, scrolls, exposures and plays from static counters, and attaches startup
 * ids and channel info that app-in and route events recorded for an app. execute() can add a keyed
 * stage that replays embedded-page appear and disappear events when their host page appears or
 * disappears. It then keys the stream by page and sub page token, stamps each element with its
 * page's remembered attributes, and merges auto and manual clicks. The instance maps startupIds,
 * chInfos and subPageTokens are shared between source() and the stream functions, so page events
 * only pick up startup data that earlier app events stored.
 */
package com.alipay.mobile.behaviorcenter;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;
import com.alipay.mobile.torch.TorchGPath;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPComputeConfig;
import com.alipay.mobile.uep.config.UEPConfig;
import com.alipay.mobile.uep.config.UEPTorchConfig;
import com.alipay.mobile.uep.config.UEPTrackConfig;
import com.alipay.mobile.uep.event.UEPAction;
import com.alipay.mobile.uep.event.UEPAppInEvent;
import com.alipay.mobile.uep.event.UEPAppOutEvent;
import com.alipay.mobile.uep.event.UEPAppRouteEvent;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPExposureEvent;
import com.alipay.mobile.uep.event.UEPFgBgEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPPayEvent;
import com.alipay.mobile.uep.event.UEPPlayEvent;
import com.alipay.mobile.uep.event.UEPPromptEvent;
import com.alipay.mobile.uep.event.UEPPushEvent;
import com.alipay.mobile.uep.event.UEPScrollEvent;
import com.alipay.mobile.uep.event.UEPShareEvent;
import com.alipay.mobile.uep.event.UEPSinkEvent;
import com.alipay.mobile.uep.framework.function.FilterFunction;
import com.alipay.mobile.uep.framework.function.KeySelector;
import com.alipay.mobile.uep.framework.function.KeyedProcessFunction;
import com.alipay.mobile.uep.framework.function.ProcessFunction;
import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.job.JobContext;
import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.state.ListState;
import com.alipay.mobile.uep.framework.state.MapState;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.stream.DataStream;
import com.alipay.mobile.uep.framework.tuple.Tuple;
import com.alipay.mobile.uep.framework.tuple.Tuple0;
import com.alipay.mobile.uep.framework.tuple.Tuple1;
import com.alipay.mobile.uep.framework.tuple.Tuple2;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Job whose source() builds the BehaviorSeq elements and whose execute() defines the pipeline they
 * flow through; the instance fields are read and written by both.
 */
public class BehaviorCenter extends Job<BehaviorSeq> {

    /**
     * The counters are static, so they are shared by every BehaviorCenter instance and only go
     * back to zero through resetSeq(); source() advances them and the embedded-page replay also
     * advances pageSeq.
     */
    private static int pageSeq = 0;
    private static int clickSeq = 0;
    private static int scrollSeq = 0;
    private static int exposureSeq = 0;
    private static int playSeq = 0;

    /**
     * Lazily loaded by getComputeConfig(); once it is non-null it is never reloaded.
     */
    private UEPComputeConfig computeConfig;
    /**
     * App id to startup id, filled by app-in and route events and removed by the next appear or
     * disappear page event for that app.
     */
    private Map<String, String> startupIds = new HashMap<>();
    /**
     * App id to channel info from route events, consumed the same way as startupIds.
     */
    private Map<String, String> chInfos = new HashMap<>();
    /**
     * Page token to its latest sub page token, written only by the autoEndSubPage stage and read
     * by the key selector of the page-attribute stage, so it stays empty when that option is off.
     */
    private Map<String, String> subPageTokens = new HashMap<>();

    /**
     * Written by the page-attribute stage; they hold the last values seen on any key, not per
     * page.
     */
    private String currentPageSeq;
    private String currentAppId;
    /**
     * Receives sink events from source() and is cleared in onDestroy().
     */
    private BehaviorSinkVerify sinkVerify = new BehaviorSinkVerify();

    /**
     * Returns the cached config; when UEP has no config or the query yields null it returns null
     * and tries again on the next call.
     */
    private UEPComputeConfig getComputeConfig() {
        if (computeConfig != null) {
            return computeConfig;
        }
        UEPConfig config = UEP.getConfig();
        if (config != null) {
            computeConfig = config.queryComputeConfig();
            if (computeConfig == null) {
                LoggerFactory.getTraceLogger().debug("BehaviorCenter", "computeConfig is null");
            } else {
                LoggerFactory.getTraceLogger().debug("BehaviorCenter", "h5Page2Manual=" + computeConfig.h5Page2Manual() +
                        ",tinyPage2Manual=" + computeConfig.tinyPage2Manual() + ",click2Manual=" + computeConfig.click2Manual());
            }
        }
        return computeConfig;
    }

    public static int getExposureSeq() {
        return exposureSeq;
    }

    public static int getPageSeq() {
        return pageSeq;
    }

    /**
     * Zeroes all five counters, including the click, scroll and play counters that have no getters
     * of their own.
     */
    public static void resetSeq() {
        pageSeq = 0;
        clickSeq = 0;
        scrollSeq = 0;
        exposureSeq = 0;
        playSeq = 0;
    }

    /**
     * With setPageSeq, lets the replay stage share and advance the counters that source() uses.
     */
    public static void setExposureSeq(int exposureSeq) {
        BehaviorCenter.exposureSeq = exposureSeq;
    }

    public static void setPageSeq(int pageSeq) {
        BehaviorCenter.pageSeq = pageSeq;
    }

    @Override
    public void execute(DataStream<BehaviorSeq> source) {
        // Stays the raw source unless autoEndSubPage is enabled.
        DataStream<BehaviorSeq> finalStream = source;
        UEPComputeConfig computeConfig = getComputeConfig();
        // The inner stage reads this local computeConfig without checking it, which holds because
        // the stage is only built when it is non-null.
        if (computeConfig != null && computeConfig.autoEndSubPage()) {
            finalStream = source
                    .keyBy(new KeySelector<Tuple, BehaviorSeq>() {
                        @Override
                        public Tuple getKey(BehaviorSeq behaviorSeq) {
                            // Non-floating behaviors are keyed by page token alone; behaviors with
                            // no behavior object all share the empty Tuple0 key.
                            UEPBehavior behavior = behaviorSeq.getBehavior();
                            if (behavior != null) {
                                if (!behavior.isFloatingWindow()) {
                                    return new Tuple1<String>(behavior.getPageToken());
                                }
                                // floating windows are kept apart from the page they float over
                                return new Tuple2<String, Boolean>(behavior.getPageToken(),
                                        Boolean.valueOf(behavior.isFloatingWindow()));
                            }
                            return new Tuple0();
                        }
                    })
                    .process(new KeyedProcessFunction<Tuple, BehaviorSeq, BehaviorSeq>() {
                                 // All state below is scoped to the current key.
                                 KeyedProcessFunction.Context context;
                                 MapState<String, UEPPageEvent> startedEmbeddedPages;
                                 ValueState<String> embeddedHostPage;

                                 @Override
                                 public void open(KeyedProcessFunction.Context<Tuple> context) {
                                     super.open(context);
                                     this.context = context;
                                     // Host page token to the last appear event of the embedded
                                     // page shown in that host.
                                     this.startedEmbeddedPages = context.getMapState("startedEmbeddedPage",
                                             String.class, UEPPageEvent.class);
                                     // Token of the last non-embedded page that appeared under
                                     // this key; embedded events are filed under it.
                                     embeddedHostPage = context.getValueState("embeddedHostPage", String.class, null);
                                 }

                                 @Override
                                 public void processElement(BehaviorSeq behaviorSeq,
                                                            Collector<BehaviorSeq> collector) {
                                     UEPBehavior behavior = behaviorSeq.getBehavior();
                                     if (behavior instanceof UEPPageEvent) {
                                         UEPPageEvent event = (UEPPageEvent)behavior;
                                         // Ignored pages are forwarded untouched and change no
                                         // state.
                                         if (computeConfig.isIgnorePage(event)) {
                                             collector.collect(behaviorSeq);
                                             return;
                                         }

                                         UEPPageEvent.PageState pageState = event.getPageState();
                                         // Only native, non-embedded destroys clear state here;
                                         // the page-attribute stage clears for non-native
                                         // destroys. Clearing comes first, so the destroy's own
                                         // handling below starts from empty state.
                                         if (event.getPageState() == UEPPageEvent.PageState.PageStateDestroy &&
                                                 !event.isEmbedded() && event.getPageType() == UEPPageEvent.PageType.PageTypeNative) {
                                             LoggerFactory.getTraceLogger().debug("BehaviorCenter", "clearState:" + event.getTimestamp());
                                             context.clearState();
                                         }
                                         // An embedded page is recorded under the current host on
                                         // appear and removed on disappear; if no host has
                                         // appeared yet, it is only forwarded.
                                         if (event.isEmbedded()) {
                                             String embeddedHostPage = this.embeddedHostPage.value();
                                             if (embeddedHostPage != null) {
                                                 // Page states other than appear and disappear leave
                                                 // the map unchanged.
                                                 switch (pageState) {
                                                     case PageStateAppear:
                                                         startedEmbeddedPages.put(embeddedHostPage, event);
                                                         break;
                                                     case PageStateDisAppear:
                                                         startedEmbeddedPages.remove(embeddedHostPage);
                                                         break;
                                                 }
                                             }
                                         } else {
                                             // Create and appear set the page's current sub page;
                                             // disappear removes it only if it still matches. For
                                             // example, after appear of s2 on page p, a late
                                             // disappear of s1 leaves p mapped to s2.
                                             if (event.getSubPageToken() != null &&
                                                     event.getPageToken() != null) {
                                                 switch (event.getPageState()) {
                                                     case PageStateCreate:
                                                     case PageStateAppear:
                                                         subPageTokens.put(event.getPageToken(), event.getSubPageToken());
                                                         break;
                                                     case PageStateDisAppear:
                                                         if (event.getSubPageToken().equals(subPageTokens.get(event.getPageToken()))) {
                                                             subPageTokens.remove(event.getPageToken());
                                                         }
                                                         break;
                                                     case PageStateDestroy:
                                                         subPageTokens.remove(event.getPageToken());
                                                         break;
                                                 }
                                             }
                                             // Non-native hosts are identified by their sub page
                                             // token and native hosts by their page token, which
                                             // must match the token stored on appear.
                                             String embeddedHostPageToken = event.getSubPageToken();
                                             if (event.getPageType() == UEPPageEvent.PageType.PageTypeNative) {
                                                 embeddedHostPageToken = event.getPageToken();
                                             }
                                             // Only an appear changes the host; a disappear still
                                             // uses the host token for the lookup below.
                                             if (pageState == UEPPageEvent.PageState.PageStateAppear) {
                                                 embeddedHostPage.update(embeddedHostPageToken);
                                             }
                                             // replay the embedded page's state whenever its host appears or disappears
                                             if (pageState == UEPPageEvent.PageState.PageStateAppear ||
                                                     pageState == UEPPageEvent.PageState.PageStateDisAppear) {
                                                 // The stored embedded event is copied with the
                                                 // host's timestamp and state, so when a host appears
                                                 // at t=1000 a synthetic embedded appear stamped 1000
                                                 // is emitted ahead of the host's own event.
                                                 UEPPageEvent startedEmbeddedPage = startedEmbeddedPages.get(embeddedHostPageToken);
                                                 if (startedEmbeddedPage != null) {
                                                     UEPPageEvent updateEvent = new UEPPageEvent.Builder(startedEmbeddedPage)
                                                             .timestamp(event.getTimestamp())
                                                             .state(pageState)
                                                             .build();
                                                     LoggerFactory.getTraceLogger().info("BehaviorCenter", "handleUEPEvent:" + updateEvent);
                                                     BehaviorSeq seq = new BehaviorSeq(updateEvent);
                                                     seq.setUserPage(BehaviorTracker.getInstance().getUserPage(event.getSubPageToken()));
                                                     // The replayed event is named from the shared static
                                                     // pageSeq, which is then advanced so source() does
                                                     // not reuse the number.
                                                     seq.setPageName(UEPUtils.genSeq(BehaviorCenter.getPageSeq(), event.getTimestamp()));
                                                     seq.setEventType(event.getSubPageToken());
                                                     BehaviorCenter.setPageSeq(BehaviorCenter.getPageSeq() + 1);
                                                     collector.collect(seq);
                                                 }
                                             }
                                         }
                                     }
                                     // The original element is always forwarded, after any
                                     // replayed event.
                                     collector.collect(behaviorSeq);
                                 }
                             }
                    );
        }
        DataStream<BehaviorSeq> combinedStream = finalStream
                .filter(new FilterFunction<BehaviorSeq>() {
                    @Override
                    public boolean filter(BehaviorSeq seq) {
                        // Drops null elements and elements without a behavior before keying, so
                        // later stages can call getBehavior() without checks.
                        return seq != null && seq.getBehavior() != null;
                    }
                })
                .keyBy(new KeySelector<Tuple2<String, String>, BehaviorSeq>() {
                    @Override
                    public Tuple2<String, String> getKey(BehaviorSeq behaviorSeq) {
                        UEPBehavior behavior = behaviorSeq.getBehavior();
                        return buildKey(behavior);
                    }

                    // Actions on a page are normally keyed by their own page and sub page token.
                    // Embedded actions, and manual non-auto actions without a sub page token when
                    // fillSubPageToken is on, instead take the sub page recorded for their page.
                    // For example, a manual click on p with no sub page while p maps to s2 is
                    // keyed (p, s2). With no entry, the second part is null.
                    private Tuple2<String, String> buildKey(UEPBehavior behavior) {
                        if (behavior instanceof UEPAction && behavior.getPageToken() != null) {
                            if (behavior.isEmbedded()) {
                                return new Tuple2<String, String>(behavior.getPageToken(), subPageTokens.get(behavior.getPageToken()));
                            } else if (getComputeConfig() != null && getComputeConfig().fillSubPageToken() && behavior.getSubPageToken() == null && behavior.isAddManualSpm() && !behavior.isAuto()) {
                                return new Tuple2<String, String>(behavior.getPageToken(), subPageTokens.get(behavior.getPageToken()));
                            }
                        }
                        // Page events and other non-action behaviors always use their own tokens.
                        return new Tuple2<String, String>(behavior.getPageToken(), behavior.getSubPageToken());
                    }
                })
                .process(new KeyedProcessFunction<Tuple2<String, String>, BehaviorSeq, BehaviorSeq>() {
                    // Remembered attributes of the page identified by the (pageToken,
                    // subPageToken) key.
                    private KeyedProcessFunction.Context context;
                    private ValueState<UEPPageEvent.PageState> curPageState;
                    private ValueState<String> curPageSeq;
                    private ValueState<String> curAppId;
                    private ValueState<String> curPageName;
                    private ValueState<String> curPageSubName;
                    private ValueState<String> curPageSpm;
                    private ValueState<String> curPageScm;
                    private ValueState<UEPPageEvent.PageType> curPageType;


                    @Override
                    public void open(KeyedProcessFunction.Context<Tuple2<String, String>> context) {
                        this.context = context;
                        // Defaults to PageStateNone so the first appear on a key counts as a new
                        // appearance.
                        curPageState = context.getValueState("curPageState", UEPPageEvent.PageState.class,
                                UEPPageEvent.PageState.PageStateNone);
                        curPageSeq = context.getValueState("curPageSeq", String.class, null);
                        curAppId = context.getValueState("curAppId", String.class, null);
                        curPageName = context.getValueState("curPageName", String.class, null);
                        curPageSubName = context.getValueState("curPageSubName", String.class, null);
                        curPageSpm = context.getValueState("curPageSpm", String.class, null);
                        curPageScm = context.getValueState("curPageScm", String.class, null);
                        curPageType = context.getValueState("curPageType", UEPPageEvent.PageType.class,
                                UEPPageEvent.PageType.PageTypeNone);
                    }

                    @Override
                    public void processElement(BehaviorSeq seq, Collector<BehaviorSeq> collector) {
                        if (seq.getBehavior() instanceof UEPPageEvent) {
                            UEPPageEvent event = (UEPPageEvent) seq.getBehavior();
                            // Clearing happens before the updates below, so the destroy event's
                            // own fields are written into fresh state.
                            if (event.getPageState() == UEPPageEvent.PageState.PageStateDestroy &&
                                    !event.isEmbedded() && event.getPageType() != UEPPageEvent.PageType.PageTypeNative) {
                                LoggerFactory.getTraceLogger().debug("BehaviorCenter", "clearState:" + event.getTimestamp());
                                context.clearState();
                            }

                            // The page sequence changes only on a transition into appear:
                            // Appear(P1) then Appear(P2) keeps P1, while Appear, DisAppear,
                            // Appear(P3) switches to P3.
                            if (curPageState.value() != UEPPageEvent.PageState.PageStateAppear &&
                                    event.getPageState() == UEPPageEvent.PageState.PageStateAppear) {
                                curPageSeq.update(seq.getPageName());
                                currentPageSeq = seq.getPageName();
                            }
                            // Null fields never overwrite stored ones, so attributes build up
                            // across the page's events.
                            if (event.getPageName() != null) {
                                curPageName.update(event.getPageName());
                            }
                            if (event.getSubPageName() != null) {
                                curPageSubName.update(event.getSubPageName());
                            }
                            if (event.getSpm() != null) {
                                curPageSpm.update(event.getSpm());
                            }
                            if (event.getScm() != null) {
                                curPageScm.update(event.getScm());
                            }
                            // PageTypeNone does not overwrite a known page type.
                            if (event.getPageType() != null && event.getPageType() != UEPPageEvent.PageType.PageTypeNone) {
                                curPageType.update(event.getPageType());
                            }
                            if (event.getAppId() != null) {
                                curAppId.update(event.getAppId());
                                currentAppId = event.getAppId();
                            }
                            curPageState.update(event.getPageState());
                        }

                        // Every element under this key, page event or not, gets the stored values
                        // through the setters as named, so a click carries the attributes of its
                        // page.
                        seq.setPageRefer(curPageSeq.value());
                        seq.setPageSubName(curAppId.value());
                        seq.setEventId(curPageName.value());
                        seq.setActionSrc(curPageSubName.value());
                        seq.setXpath(curPageSpm.value());
                        seq.setPageSeq(curPageScm.value());
                        collector.collect(seq);
                    }
                })
                // merges an auto click and a manual click on H5/tiny pages that arrive within 500 ms
                .process(new ProcessFunction<BehaviorSeq, BehaviorSeq>() {
                    // Clicks waiting for a partner; entries leave when merged, when older than 500
                    // ms against a new click, or when a page disappears.
                    private ListState<BehaviorSeq> combineBuffer;

                    @Override
                    public void open(Context context) {
                        super.open(context);
                        combineBuffer = context.getListState("combineClicks", BehaviorSeq.class);
                    }

                    @Override
                    public void processElement(BehaviorSeq seq, Collector<BehaviorSeq> collector) {
                        UEPBehavior behavior = seq.getBehavior();
                        // With combine mode off the stage is a pass-through.
                        if (!UEP.isCombineMode()) {
                            collector.collect(seq);
                            return;
                        }

                        // Only page and click events take part in combining.
                        if (!(behavior instanceof UEPPageEvent) && !(behavior instanceof UEPClickEvent)) {
                            collector.collect(seq);
                            return;
                        }

                        // Only H5 and tiny pages are combined. H5 elements are further limited to
                        // those whose event id, which the previous stage filled from the stored
                        // page name, is null or starts with the listed activity class-name prefix.
                        if ((behavior.getPageType() != UEPPageEvent.PageType.PageTypeH5) &&
                                behavior.getPageType() != UEPPageEvent.PageType.PageTypeTiny) {
                            collector.collect(seq);
                            return;
                        } else if (behavior.getPageType() == UEPPageEvent.PageType.PageTypeH5) {
                            if (seq.getEventId() != null && !seq.getEventId().startsWith("com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaActivity")) {
                                collector.collect(seq);
                                return;
                            }
                        }

                        if (seq.getSourceEvent() instanceof UEPClickEvent) {
                            UEPClickEvent event = (UEPClickEvent) seq.getSourceEvent();
                            // Clicks not marked auto or manual pass straight through.
                            if (event.getCombineType() != UEPBehavior.CombineType.CombineTypeAuto &&
                                    event.getCombineType() != UEPBehavior.CombineType.CombineTypeManual) {
                                collector.collect(seq);
                                return;
                            }

                            // Entries are added only in this click branch, which the cast below
                            // relies on. Every buffered entry is checked; the loop does not stop
                            // at the first match, so one incoming click can merge with more than
                            // one buffered click.
                            List<BehaviorSeq> bufferEvents = combineBuffer.list();
                            Iterator<BehaviorSeq> seqIterator = bufferEvents.iterator();
                            boolean hasMixEvent = false;
                            while (seqIterator.hasNext()){
                                BehaviorSeq s = seqIterator.next();
                                UEPClickEvent bufferEvent = (UEPClickEvent) s.getBehavior();
                                // Buffered at 10000 ms and incoming at 10300 ms gives 300, which
                                // can merge; incoming at 10600 ms gives 600, which flushes the
                                // entry. Within 500 ms but not combinable, the entry stays.
                                long dTs = bufferEvent.getTimestamp() - event.getTimestamp();
                                if (Math.abs(dTs) <= 500 && canCombine(event, bufferEvent)) {
                                    hasMixEvent = true;
                                    seqIterator.remove();
                                    // The merged click starts from the buffered click; the
                                    // incoming click's spm and scm win when non-null, and the
                                    // three parameter maps are merged.
                                    UEPClickEvent.Builder builder =
                                            new UEPClickEvent.Builder(bufferEvent).combine(UEPBehavior.CombineType.CombineTypeMix);
                                    if (event.getSpm() != null) {
                                        builder.spm(event.getSpm());
                                    }
                                    if (event.getScm() != null) {
                                        builder.scm(event.getScm());
                                    }
                                    builder.params(UEPUtils.mergeMap(bufferEvent.getParams(), event.getParams()));
                                    builder.spmParams(UEPUtils.mergeMap(bufferEvent.getSpmParams(), event.getSpmParams()));
                                    builder.sdkParams(UEPUtils.mergeMap(bufferEvent.getSdkParams(), event.getSdkParams()));
                                    // When the incoming click is the auto one it supplies the
                                    // element details; when it is manual, the buffered auto click
                                    // already holds them.
                                    if (event.getCombineType() == UEPBehavior.CombineType.CombineTypeAuto) {
                                        builder.target(event.getTarget());
                                        builder.target(event.getTarget());
                                        builder.entityId(event.getEntityId());
                                        builder.selector(event.getSelector());
                                        builder.xPath(event.getxPath());
                                        builder.xPos(event.getxPos());
                                        builder.yPos(event.getyPos());
                                        builder.text(event.getText());
                                        builder.clickable(event.isClickable());
                                    }

                                    // The merged element takes its stamped fields from the
                                    // incoming element, not from the buffered one.
                                    BehaviorSeq b = new BehaviorSeq(builder.build());
                                    b.setPageName(seq.getPageName());
                                    b.setPageRefer(seq.getPageRefer());
                                    b.setPageSubName(seq.getPageSubName());
                                    b.setEventId(seq.getEventId());
                                    b.setActionSrc(seq.getActionSrc());
                                    b.setBizCode(seq.getBizCode());
                                    b.setUserPage(seq.getUserPage());
                                    b.setBizType(seq.getBizType());
                                    collector.collect(b);
                                } else if (Math.abs(dTs) > 500) {
                                    seqIterator.remove();
                                    // A manual click that never found an auto partner is dropped
                                    // when filterManualClick is on.
                                    if (bufferEvent.getCombineType() == UEPBehavior.CombineType.CombineTypeManual &&
                                            getComputeConfig() != null && getComputeConfig().filterManualClick()) {
                                        LoggerFactory.getTraceLogger().debug("BehaviorCenter", "filter manual click "
                                                + s.getBehavior().getTimestamp() + "   " + s.getBehavior().getSpm());
                                    } else {
                                        collector.collect(s);
                                    }
                                }
                            }

                            // The incoming click waits in the buffer only if it merged with
                            // nothing. The updated list is written back because entries were
                            // removed while iterating.
                            if (!hasMixEvent) {
                                bufferEvents.add(seq);
                            }
                            combineBuffer.update(bufferEvents);
                        } else if (seq.getSourceEvent() instanceof UEPPageEvent) {
                            UEPPageEvent event = (UEPPageEvent) seq.getSourceEvent();
                            // A page disappear flushes every pending click before forwarding the
                            // page event, so those clicks reach the processors before the
                            // disappear.
                            if (event.getPageState() == UEPPageEvent.PageState.PageStateDisAppear) {
                                for (BehaviorSeq s : combineBuffer.list()) {
                                    if (s != null && s.getBehavior().getCombineType() == UEPBehavior.CombineType.CombineTypeManual &&
                                            getComputeConfig() != null && getComputeConfig().filterManualClick()) {
                                        LoggerFactory.getTraceLogger().debug("BehaviorCenter", "filter manual click "
                                                + s.getBehavior().getTimestamp() + "   " + s.getBehavior().getSpm());
                                    } else {
                                        collector.collect(s);
                                    }
                                }
                                combineBuffer.clear();
                            }

                            // Page events are always forwarded; those other than disappear leave
                            // the buffer untouched.
                            collector.collect(seq);
                        }
                    }
                });


        // The combined stream feeds five processors. AutoEventProcessor instead gets finalStream,
        // before the filter, keying and combining, together with a reference to this job.
        new ActionProcessor(combinedStream).buildPipeline();
        new ScrollProcessor(combinedStream).buildScrollPipeline();
        new ExposureProcessor(combinedStream).startExposurePipeline();
        new PageProcessor(combinedStream).processPages();
        new PlayProcessor(combinedStream).buildPipeline();
        new AutoEventProcessor(finalStream, this).processEvents();
    }

    public String getCurrentAppId() {
        return currentAppId;
    }

    public String getCurrentPageSeq() {
        return currentPageSeq;
    }

    @Override
    public void onCreate(JobContext context) {
    }

    @Override
    public void onDestroy() {
        // Only sinkVerify is cleared; the static counters and the startup and channel maps keep
        // their values.
        this.sinkVerify.clear();
    }

    @Override
    public BehaviorSeq source(UEPEvent event) {
        if (event instanceof UEPBehavior) {
            UEPBehavior behavior = (UEPBehavior) event;
            BehaviorSeq seq = new BehaviorSeq(behavior);
            UEPTrackConfig trackConfig = UEP.getConfig().get(UEPTrackConfig.class);
            // Without a track config, no spm or prompt blocking is applied.
            if (trackConfig != null) {
                // Blocked events are dropped before any counter changes, so they use up no
                // sequence numbers.
                if (trackConfig.isBlockSpm(behavior)) {
                    return null;
                }

                if (behavior instanceof UEPPromptEvent) {
                    UEPPromptEvent e = (UEPPromptEvent) behavior;
                    List<String> blockPrompts = trackConfig.blockPromptList;
                    if (blockPrompts != null && blockPrompts.contains(e.getCategory())) {
                        return null;
                    }
                }
            }

            if (behavior instanceof UEPPageEvent) {
                UEPComputeConfig computeConfig = getComputeConfig();
                UEPPageEvent pageEvent = (UEPPageEvent) behavior;
                // A non-ignored appear or disappear consumes the app's stored startup id and
                // channel info, which are removed even if the element already has its own values.
                // For example, after a route stores startup S for app X, the next appear of X with
                // no token gets S and the following disappear gets nothing.
                if (computeConfig == null || !computeConfig.isIgnorePage(pageEvent)) {
                    if ((pageEvent.getPageState() == UEPPageEvent.PageState.PageStateAppear ||
                            pageEvent.getPageState() == UEPPageEvent.PageState.PageStateDisAppear)) {
                        String appId = pageEvent.getAppId();
                        if (appId != null) {
                            String startupId = startupIds.remove(appId);
                            if (seq.getPageToken() == null && startupId != null) {
                                seq.setPageToken(startupId);
                            }
                            String chInfo = chInfos.remove(appId);
                            if (seq.getSdkParams() == null && chInfo != null) {
                                seq.setSdkParams(chInfo);
                            }
                        }
                    }
                }

                // Each appear takes a page number built from the counter, the final page token and
                // the timestamp; replayed embedded events share this counter.
                if (pageEvent.getPageState() == UEPPageEvent.PageState.PageStateAppear) {
                    seq.setEventType(behavior.getSubPageToken());
                    seq.setPageName(UEPUtils.genPageSeq(pageSeq, behavior.genFinalPageToken(),
                            behavior.getTimestamp()));
                    pageSeq++;
                }

                // Appears of IPV pages carry the current path and are marked consumed.
                if (pageEvent.getPageState() == UEPPageEvent.PageState.PageStateAppear) {
                    UEPTorchConfig torchConfig = UEP.getConfig().queryTorchConfig();
                    if (torchConfig != null && torchConfig.isIPVPage(pageEvent)) {
                        seq.setBizCode(TorchGPath.getInstance().getTorchGPath());
                        seq.markConsumed();
                    }
                }

                // computeConfig and trackConfig may both be null here.
                ExposureFilter.handlePageEvent(pageEvent, seq, computeConfig, trackConfig);
            } else if (behavior instanceof UEPClickEvent) {
                UEPClickEvent clickEvent = (UEPClickEvent) behavior;
                // Every click takes a number, unlike scrolls and exposures, which are numbered
                // only at start.
                seq.setPageName(UEPUtils.genSeq(clickSeq, behavior.getTimestamp()));
                clickSeq++;
                ExposureFilter.handleClickEvent(clickEvent, seq, computeConfig);
            } else if (behavior instanceof UEPScrollEvent) {
                UEPScrollEvent scrollEvent = (UEPScrollEvent) behavior;
                if (scrollEvent.getScrollState() == UEPScrollEvent.ScrollState.ScrollStateStart) {
                    seq.setPageName(UEPUtils.genSeq(scrollSeq, behavior.getTimestamp()));
                    scrollSeq++;
                }
            } else if (behavior instanceof UEPExposureEvent) {
                UEPExposureEvent exposureEvent = (UEPExposureEvent) behavior;
                // An exposure start with empty spm is dropped before numbering when
                // filterEmptySpmExposure is on, so it uses up no number.
                if (exposureEvent.getExposureState() == UEPExposureEvent.ExposureState.ExposureStateStart) {
                    if ((exposureEvent.getSpm() == null || exposureEvent.getSpm().length() <= 0) &&
                            trackConfig != null && trackConfig.filterEmptySpmExposure) {
                        return null;
                    }
                    seq.setPageName(UEPUtils.genSeq(exposureSeq, behavior.getTimestamp()));
                    exposureSeq++;
                    String bizData = LoggerFactory.getLogContext().getCurrentPageId();
                    seq.setBizType(bizData);
                    seq.setBizCode(TorchGPath.getInstance().getDefaultGPath());
                }
                if (exposureEvent.getExposureState() == UEPExposureEvent.ExposureState.ExposureStateEnd) {
                    ExposureFilter.handleExposureEnd(seq, true);
                }
            }
            // Checked apart from the chain above; only play starts are numbered and tagged with
            // the current path.
            if (event instanceof UEPPlayEvent) {
                UEPPlayEvent playEvent = (UEPPlayEvent) behavior;
                if (playEvent.getPlayState() == UEPPlayEvent.PlayState.PlayStateStart) {
                    seq.setPageName(UEPUtils.genSeq(playSeq, behavior.getTimestamp()));
                    seq.setBizCode(TorchGPath.getInstance().getTorchGPath());
                    playSeq++;
                }
            }
            return seq;
        } else {
            // Only the listed non-behavior event types are wrapped; any other is dropped after the
            // sink check below.
            if (event instanceof UEPAppInEvent ||
                    event instanceof UEPAppOutEvent ||
                    event instanceof UEPPushEvent ||
                    event instanceof UEPPayEvent ||
                    event instanceof UEPShareEvent ||
                    event instanceof UEPAppRouteEvent ||
                    event instanceof UEPFgBgEvent) {
                BehaviorSeq seq = new BehaviorSeq(event);
                if (event instanceof UEPAppInEvent) {
                    UEPAppInEvent appInEvent = (UEPAppInEvent) event;
                    String appId = appInEvent.getAppId();
                    // The startup id waits in startupIds for the app's next appear or disappear
                    // page event.
                    if (appId != null && appInEvent.getStartupId() != null) {
                        startupIds.put(appId, appInEvent.getStartupId());
                    }
                } else if (event instanceof UEPAppRouteEvent) {
                    // Route events store channel info and startup id for later page events, and
                    // stamp the element with the app's stored startup id, which can come from an
                    // earlier app-in when the route has none.
                    UEPAppRouteEvent routeEvent = (UEPAppRouteEvent) event;
                    String appId = routeEvent.getAppId();
                    if (appId != null) {
                        if (routeEvent.getChInfo() != null) {
                            chInfos.put(appId, routeEvent.getChInfo());
                        }

                        if (routeEvent.getStartupId() != null) {
                            startupIds.put(appId, routeEvent.getStartupId());
                        }
                        seq.setPageToken(startupIds.get(appId));
                    }
                    TorchGPath.getInstance().startApp(routeEvent.getAppId(), routeEvent.getAppSession());
                    seq.setBizCode(TorchGPath.getInstance().getTorchGPath());
                } else if (event instanceof UEPPayEvent || event instanceof UEPShareEvent) {
                    seq.setBizCode(TorchGPath.getInstance().getTorchGPath());
                }
                return seq;
            }
            // Sink events go only to verification and never enter the stream.
            if (event instanceof UEPSinkEvent) {
                UEPSinkEvent sinkEvent = (UEPSinkEvent) event;
                sinkVerify.verify(sinkEvent);
            }
            return null;
        }
    }

    /**
     * True only for one auto and one manual click whose spm values match or where either spm is
     * null; for example auto with spm a.b and manual with null spm combine, while two manual
     * clicks never do.
     */
    private static boolean canCombine(UEPClickEvent e1, UEPClickEvent e2) {
        if (e1.getCombineType() == UEPBehavior.CombineType.CombineTypeAuto &&
                e2.getCombineType() == UEPBehavior.CombineType.CombineTypeManual ||
                e1.getCombineType() == UEPBehavior.CombineType.CombineTypeManual
                        && e2.getCombineType() == UEPBehavior.CombineType.CombineTypeAuto) {
            return e1.getSpm() == null || e2.getSpm() == null || e1.getSpm().equals(e2.getSpm());
        }
        return false;
    }
}
