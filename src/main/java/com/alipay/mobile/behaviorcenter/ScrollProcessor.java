/*
 * Pairs the start and end of each scroll gesture per scroll target and turns each pair into a
 * scroll log record. buildScrollPipeline wires the stream in order: a filter keeps only
 * BehaviorSeq items whose behavior is a UEPScrollEvent, keyBy groups them by the event's target, a
 * keyed process function keeps the last scroll event per target in value state and emits a tuple
 * when an end follows a start, and the sink turns that tuple into a BehaviorSink through
 * buildSink. The constructor only stores the stream, so nothing is processed until
 * buildScrollPipeline is called.
 */
package com.alipay.mobile.behaviorcenter;

import com.alipay.anttracker.event.AntTrackerScrollEventFieldsPB;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPTrackConfig;
import com.alipay.mobile.uep.event.UEPScrollEvent;
import com.alipay.mobile.uep.framework.function.FilterFunction;
import com.alipay.mobile.uep.framework.function.KeySelector;
import com.alipay.mobile.uep.framework.function.KeyedProcessFunction;
import com.alipay.mobile.uep.framework.function.RichFunction;
import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.stream.DataStream;
import com.alipay.mobile.uep.framework.tuple.Tuple3;
import com.alipay.mobile.uep.sink.Sinkable;
import com.alipay.mobile.uep.utils.UEPUtils;

/**
 * scroll 事件处理
 */
public class ScrollProcessor {
    private DataStream<BehaviorSeq>        stream;
    private static String TAG = "ScrollProcessor";

    public ScrollProcessor(final DataStream<BehaviorSeq> stream) {
        this.stream = stream;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 拼装 scroll 事件处理 pipeline
     */
    public final void buildScrollPipeline() {
        stream.filter(new FilterFunction() {
            @Override
            public boolean filter(Object value) {
                return isScrollEvent((BehaviorSeq) value);
            }
        }).keyBy(new KeySelector() {
            @Override
            public Object getKey(Object value) {
                return targetOf((BehaviorSeq) value);
            }
        }).process(new KeyedProcessFunction() {
            // Keyed state, so each scroll target keeps its own last event; it is bound in open and
            // holds null until the first event for that key arrives.
            ValueState<UEPScrollEvent>           lastScroll;

            private void initState(final KeyedProcessFunction.Context<String> ctx) {
                super.open(ctx);
                lastScroll = ctx.getValueState("lastScroll", UEPScrollEvent.class, null);
            }

            @Override
            public void open(final RichFunction.Context ctx) {
                // The state must be fetched here before processElement runs, because processScroll
                // reads lastScroll without a null check on the state object.
                initState((KeyedProcessFunction.Context<String>) ctx);
            }

            @Override
            public void processElement(Object value, Collector out) {
                processScroll((BehaviorSeq) value, out);
            }

            private void processScroll(BehaviorSeq item, Collector<Tuple3<UEPScrollEvent, UEPScrollEvent, BehaviorSeq>> out) {
                UEPScrollEvent current = (UEPScrollEvent) item.getBehavior();
                UEPTrackConfig config = UEP.getConfig().get(UEPTrackConfig.class);
                // View-page scrolls are dropped before the state is touched when the config
                // enables skipViewPageScroll, so they neither emit nor replace the stored event; a
                // missing config lets every scroll through.
                if (config != null && config.skipViewPageScroll && current.getScrollType() == UEPScrollEvent.ScrollType.ScrollViewViewPage) {
                    LoggerFactory.getTraceLogger().debug(getTag(), "skipViewPageScroll");
                    return;
                }
                // The first event for a target is stored whatever its state, so an end that
                // arrives first is kept, and the next start replaces it without emitting anything.
                if (lastScroll.value() == null) {
                    lastScroll.update(current);

                } else if (lastScroll.value().getScrollState() == current.getScrollState()) {
                    // A repeated state, such as start after start, is only logged and the stored
                    // event stays, so the earliest start of such a run is the one paired with the
                    // next end.
                    LoggerFactory.getTraceLogger().warn(getTag(), "scroll start or end twice");
                } else {
                    // Only start followed by end emits; end followed by start just updates the
                    // state. The tuple carries the stored start, the current end and the
                    // BehaviorSeq of the end event.
                    if (current.getScrollState() == UEPScrollEvent.ScrollState.ScrollStateEnd && lastScroll.value().getScrollState() == UEPScrollEvent.ScrollState.ScrollStateStart) {
                        out.collect(new Tuple3<>(lastScroll.value(), current, item));
                    }
                    // After an emitted pair the end becomes the stored event, so the next start
                    // replaces it and a new pair can form.
                    lastScroll.update(current);
                }
            }
        }).sink(new SinkFunction() {
            @Override
            public Sinkable sink(Object value) {
                return buildSink((Tuple3<UEPScrollEvent, UEPScrollEvent, BehaviorSeq>) value);
            }
        });
    }

    private static Sinkable buildSink(final Tuple3<UEPScrollEvent, UEPScrollEvent, BehaviorSeq> value) {
        UEPScrollEvent scrollStart = value.f1, scrollEnd = value.f2;
        AntTrackerScrollEventFieldsPB content = new AntTrackerScrollEventFieldsPB();
        content.pageSeq = value.f3.getPageRefer();
        content.scrollSeq = value.f3.getPageName();
        content.behaviorType = scrollStart.getType();
        // Offsets are end minus start, cast to long, which drops the fraction; for example a y
        // offset going from 120.0 to 420.7 gives 300.
        content.offsetX = (long) (scrollEnd.getxOffset() - scrollStart.getxOffset());
        content.offsetY = (long) (scrollEnd.getyOffset() - scrollStart.getyOffset());
        // Speed is set only when the elapsed time is positive, otherwise the speed fields keep
        // their defaults. For example, offsetY 300 over a time of 150 gives 300 * 1000 / 150 =
        // 2000, and integer division truncates.
        long time = scrollEnd.getTimestamp() - scrollStart.getTimestamp();
        if (time > 0) {
            content.speedX = content.offsetX * 1000 / time;
            content.speedY = content.offsetY * 1000 / time;
        }
        content.scrollToken = value.f1.getTarget();
        content.xpath = value.f1.getxPath();
        content.pageName = value.f3.getEventId();
        content.pageSubName = value.f3.getActionSrc();
        // spm, scm and params are merged from both events, with the end event's values passed
        // first.
        content.spm = UEPUtils.mergeParams(scrollEnd.getSpm(), scrollStart.getSpm());
        content.scm = UEPUtils.mergeParams(scrollEnd.getScm(), scrollStart.getScm());
        content.extParams = UEPUtils.mapToLogString(UEPUtils.mergeMap(scrollEnd.getParams(), scrollStart.getParams()));
        content.appId = value.f3.getPageSubName();
        return new BehaviorSink(scrollStart, content);
    }

    // 过滤 scroll 事件
    private static boolean isScrollEvent(final BehaviorSeq value) {
        // instanceof is false for a null behavior, so such items are filtered out before targetOf
        // casts the behavior.
        if (value.getBehavior() instanceof UEPScrollEvent) {
            return true;
        }
        return false;
    }

    // scroll 事件 keyBy selector
    private static String targetOf(final BehaviorSeq value) {
        // Runs only on items that passed isScrollEvent, so the cast holds.
        return ((UEPScrollEvent) value.getBehavior()).getTarget();
    }

}
