/*
 * Checks the stream engine's core rules through direct calls and small jobs: window assignment and
 * triggering, the data centre's app list, keyed value state in memory and in SQLite, aggregate
 * reduction, pattern matching with skip strategies and timeouts, and events kept through a Parcel.
 * Each job is a Job subclass whose functions append what they see to a shared list field. A test
 * wraps the job in a JobRuntime, calls open() before any processEvent, then compares the list's
 * toString with the expected sequence. Pattern tests skip the runtime and drive an NFA by hand
 * through countMatches. Robolectric supplies working Parcel and Activity classes.
 */
package cn.melreza.app.uep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerClickEventFieldsPB;
import com.alipay.anttracker.event.AntTrackerExposeEventFieldsPB;
import com.alipay.mobile.datacenter.UEPDataCenterImpl;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.uep.dataset.functions.aggregate.AvgAggregateFunction;
import com.alipay.mobile.uep.dataset.functions.aggregate.IAggregate;
import com.alipay.mobile.uep.dataset.functions.aggregate.MaxAggregateFunction;
import com.alipay.mobile.uep.dataset.functions.aggregate.MinAggregateFunction;
import com.alipay.mobile.uep.dataset.functions.aggregate.SumAggregateFunction;
import com.alipay.mobile.uep.dataset.state.DataSQLiteBackend;
import com.alipay.mobile.uep.dataset.state.StateDBHelper;
import com.alipay.mobile.uep.event.UEPAppRouteEvent;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPGestureEvent;
import com.alipay.mobile.uep.event.UEPKeyboardEvent;
import com.alipay.mobile.uep.event.UEPLogEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPSPMEvent;
import com.alipay.mobile.uep.event.UEPSinkClickEvent;
import com.alipay.mobile.uep.event.UEPSinkExposeEvent;
import com.alipay.mobile.uep.event.UEPSinkPageMonitorEvent;
import com.alipay.mobile.uep.event.UEPSinkPageOpenEvent;
import com.alipay.mobile.uep.event.UEPSinkPlayEvent;
import com.alipay.mobile.uep.framework.function.KeySelector;
import com.alipay.mobile.uep.framework.function.KeyedProcessFunction;
import com.alipay.mobile.uep.framework.function.PatternProcessFunction;
import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.framework.function.WindowProcessFunction;
import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.job.JobOptions;
import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.state.Namespace;
import com.alipay.mobile.uep.framework.state.State;
import com.alipay.mobile.uep.framework.state.StateStore;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.stream.DataStream;
import com.alipay.mobile.uep.framework.time.TimeCharacteristic;
import com.alipay.mobile.uep.framework.tuple.Tuple2;
import com.alipay.mobile.uep.framework.window.GlobalWindow;
import com.alipay.mobile.uep.framework.window.TimeWindow;
import com.alipay.mobile.uep.framework.window.assigner.StartTumblingTimerWindow;
import com.alipay.mobile.uep.framework.window.assigner.TumblingTimerWindows;
import com.alipay.mobile.uep.framework.window.trigger.TimeTrigger;
import com.alipay.mobile.uep.nfa.NFA;
import com.alipay.mobile.uep.nfa.NFAState;
import com.alipay.mobile.uep.nfa.Time;
import com.alipay.mobile.uep.nfa.aftermatch.AfterMatchSkipStrategy;
import com.alipay.mobile.uep.nfa.compiler.NFACompiler;
import com.alipay.mobile.uep.nfa.sharedbuffer.SharedBuffer;
import com.alipay.mobile.uep.nfa.sharedbuffer.SharedBufferAccessor;
import com.alipay.mobile.uep.node.UEPAppNode;
import com.alipay.mobile.uep.pattern.Pattern;
import com.alipay.mobile.uep.pattern.conditions.SimpleCondition;
import com.alipay.mobile.uep.sink.Sinkable;
import com.alipay.mobile.uepbiz.framework.JobRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The rules the stream engine rests on: windows, keyed state and the pattern skip strategy.
 */
@RunWith(RobolectricTestRunner.class)
public class UepEngineRulesTest {

    @Test
    public void timeWindowsAreAssignedAndFire() {
        // Windows of 1000 are aligned to multiples of the size, so 2345 lands in [2000, 3000).
        // assertSame shows that 2999 gets the very same window instance, while 3000 already gets
        // another one, so the end bound is exclusive.
        TumblingTimerWindows tumbling = TumblingTimerWindows.create(1000);
        TimeWindow window = (TimeWindow) tumbling.assignWindows(null, 2345, null).iterator().next();
        assertEquals(2000, window.getStartTime());
        assertEquals(3000, window.getEndTime());
        assertSame(window, tumbling.assignWindows(null, 2999, null).iterator().next());
        assertNotSame(window, tumbling.assignWindows(null, 3000, null).iterator().next());

        // This assigner instead opens its window at the first timestamp it gets, 2345. 3344 is
        // 2345 + 999, still inside that window, so the same instance comes back.
        StartTumblingTimerWindow fromStart = StartTumblingTimerWindow.create(1000);
        TimeWindow started = (TimeWindow) fromStart.assignWindows(null, 2345, null).iterator().next();
        assertEquals(2345, started.getStartTime());
        assertSame(started, fromStart.assignWindows(null, 3344, null).iterator().next());

        // The trigger fires once an element's time reaches the window end: 2999 < 3000 does not
        // fire, 3000 does.
        TimeTrigger trigger = new TimeTrigger();
        assertEquals(false, trigger.onElement(null, 2999, window, null).isFire());
        assertEquals(true, trigger.onElement(null, 3000, window, null).isFire());
    }

    @Test
    public void theDataCentreListsAppsOldestFirstAsJsonArrays() {
        // The second route event is 30 days later. The L in 30L keeps the product in long
        // arithmetic, since 30 * 24 * 3600 * 1000 = 2592000000 is above the int maximum of
        // 2147483647. That is why the path string shows timestamp 2592001000. The list comes back
        // oldest first, and the predicate passed to getPathString keeps only the node of app
        // "second".
        UEPDataCenterImpl dataCenter = new UEPDataCenterImpl();
        dataCenter.notifyEvent(new UEPAppRouteEvent.Builder(1000).appId("first").build());
        // a month later
        dataCenter.notifyEvent(new UEPAppRouteEvent.Builder(1000 + 30L * 24 * 3600 * 1000).appId("second").build());
        JSONArray apps = JSON.parseArray(dataCenter.getAppList());
        assertEquals("first", apps.getJSONObject(0).getString("appId"));
        assertEquals("second", apps.getJSONObject(1).getString("appId"));
        assertEquals("[{\"timestamp\":2592001000,\"type\":\"app\",\"appId\":\"second\"}]", dataCenter.getPathString(
                (node, type) -> node instanceof UEPAppNode && "second".equals(((UEPAppNode) node).getAppId())));
    }

    /** Counts events per spm with keyed value state. */
    public static class CountPerSpm extends Job<UEPEvent> {
        /**
         * Shared between the job's functions and the test. Subclasses reuse it and source()
         * through inheritance, and the test reads it after the events have been processed.
         */
        final List<String> counts = new ArrayList<String>();

        @Override
        public UEPEvent source(UEPEvent event) {
            // Passes each event through unchanged, so the stream carries UEPEvent.
            return event;
        }

        @Override
        public void execute(DataStream<UEPEvent> input) {
            // Keys by spm, so each event must be a UEPClickEvent; every test using this job sends
            // only clicks.
            input.keyBy(new KeySelector<String, UEPEvent>() {
                @Override
                public String getKey(UEPEvent value) {
                    return ((UEPClickEvent) value).getSpm();
                }
            }).process(new KeyedProcessFunction<String, UEPEvent, String>() {
                @Override
                public void processElement(UEPEvent value, Collector<String> out) {
                    // The state is looked up under the current key with a default of 0. So the
                    // first "a" reads 0 and writes 1, and "b" starts again from 0.
                    ValueState<Integer> count = context.getValueState("count", Integer.class, 0);
                    count.update(count.value() + 1);
                    // Emits key=count. For a, b, a, a, b the third "a" yields "a=3" and the second
                    // "b" yields "b=2".
                    out.collect(context.currentKey() + "=" + count.value());
                }

                // Null until open() runs, so processElement depends on the runtime calling open()
                // first.
                private Context<String> context;

                @Override
                public void open(Context<String> context) {
                    this.context = context;
                }
            }).sink(new SinkFunction<String>() {
                @Override
                public Sinkable sink(String element) {
                    counts.add(element);
                    return null;
                }
            });
        }
    }

    /** Fires a count window of two; each element notes the window it was put in. */
    public static class CountWindowOfTwo extends CountPerSpm {
        @Override
        public void execute(DataStream<UEPEvent> input) {
            // The whole stream goes into one count window of two. Each element records "global"
            // when its context's window is the GlobalWindow singleton, and every commit emits
            // "fire", which the sink appends to the same list.
            input.countWindow(2, 0).process(new WindowProcessFunction<UEPEvent, String, GlobalWindow>() {
                @Override
                public void processElement(Context context, UEPEvent in) {
                    counts.add(context.currentWindow() == GlobalWindow.get() ? "global" : "none");
                }

                @Override
                public void onCommit(Context context, Collector<String> out) {
                    out.collect("fire");
                }
            }).sink(new SinkFunction<String>() {
                @Override
                public Sinkable sink(String element) {
                    counts.add(element);
                    return null;
                }
            });
        }
    }

    @Test
    public void countWindowFiresOnEverySecondElement() {
        // Four clicks give "fire" just before the second element's and the fourth element's own
        // "global". This means a commit happens on every second arrival, before that element is
        // recorded.
        CountWindowOfTwo job = new CountWindowOfTwo();
        JobRuntime<UEPEvent> runtime = new JobRuntime<UEPEvent>(job, JobOptions.newJobOptions().jobName("countWindowOfTwo").build());
        runtime.open();
        for (int i = 0; i < 4; i++) {
            runtime.processEvent(new UEPClickEvent.Builder(System.currentTimeMillis()).spm("c" + i).build());
        }
        // the trigger judges the window from the previous element before the new one is put in
        assertEquals("[global, fire, global, global, fire, global]", job.counts.toString());
    }

    /** Counts per spm after a keyed map that passes each event on. */
    public static class CountPerSpmAfterKeyedMap extends CountPerSpm {
        @Override
        public void execute(DataStream<UEPEvent> input) {
            // Keys by spm and applies an identity map, then hands the mapped stream to the parent,
            // which keys by spm again. For a, b, a the per-key counts still come out as a=1, b=1,
            // a=2.
            super.execute(input.keyBy((UEPEvent value) -> ((UEPClickEvent) value).getSpm()).map(value -> value));
        }
    }

    @Test
    public void aKeyedStreamCanBeMapped() {
        CountPerSpm job = new CountPerSpmAfterKeyedMap();
        JobRuntime<UEPEvent> runtime = new JobRuntime<UEPEvent>(job, JobOptions.newJobOptions().jobName("keyedMap").build());
        runtime.open();
        for (String spm : new String[]{"a", "b", "a"}) {
            runtime.processEvent(new UEPClickEvent.Builder(System.currentTimeMillis()).spm(spm).build());
        }
        assertEquals("[a=1, b=1, a=2]", job.counts.toString());
    }

    @Test
    public void optionsCopiedIntoABuilderKeepTheirOwnEvents() {
        // Copying built options into a new builder and adding "click" there must leave the
        // original's event filters at just "page".
        JobOptions options = JobOptions.newJobOptions().addEvent("page").build();
        JobOptions.newJobOptions(options).addEvent("click").build();
        assertEquals(Arrays.asList("page"), options.getEventFilters());
    }

    @Test
    public void keyedStateIsKeptPerKey() {
        CountPerSpm job = new CountPerSpm();
        JobRuntime<UEPEvent> runtime = new JobRuntime<UEPEvent>(job, JobOptions.newJobOptions().jobName("countPerSpm").build());
        runtime.open();
        for (String spm : new String[]{"a", "b", "a", "a", "b"}) {
            runtime.processEvent(new UEPClickEvent.Builder(System.currentTimeMillis()).spm(spm).build());
        }
        assertEquals("[a=1, b=1, a=2, a=3, b=2]", job.counts.toString());
    }

    @Test
    public void storedNumberStateIsReadBackAndKeptInOneRow() throws Exception {
        // The SQLite backend saves the same op, namespace and name twice, with the value 1 and
        // then 2. The 5 ms sleep puts the second save strictly later than the first.
        JobOptions options = JobOptions.newJobOptions().jobName("storedCount")
                .backendType(JobOptions.BackendType.BackendTypeSQLITEDB).build();
        Namespace namespace = new Namespace.OperatorNamespace("counter");
        DataSQLiteBackend backend = new DataSQLiteBackend("storedCount", options);
        ValueState<Integer> clicks = new ValueState<Integer>(Integer.class);
        clicks.update(1);
        backend.addState("op", namespace, "clicks", clicks);
        Thread.sleep(5);
        clicks.update(2);
        backend.addState("op", namespace, "clicks", clicks);
        // a plain number is stored as it is, updated in place and read back by a new backend
        State stored = new DataSQLiteBackend("storedCount", options).getState("op", namespace, "clicks");
        assertEquals(2, ((ValueState) stored).value());
        assertEquals(1, StateDBHelper.getInstance(ContextHolder.getContext()).getStateDao()
                .queryForEq("jobname", "storedCount").size());
    }

    @Test
    public void reduceOverPeriodsKeepsTheValueOfAKeyThatOnePeriodLacks() {
        // The test runs the same check on max, min, sum and avg. The aggregate name serves both as
        // the JSON field name and as the assertion message.
        IAggregate[] functions = {new MaxAggregateFunction("k", 2, "v"), new MinAggregateFunction("k", 2, "v"),
                new SumAggregateFunction("k", 2, "v"), new AvgAggregateFunction("k", 2, "v")};
        for (IAggregate function : functions) {
            String name = function.getAggregateName();
            // Reduces two periods: the first has key "a" with no value, and the second has "a"
            // with the value 3 and num 1. Every function must give 3.0 in field 3, so the empty
            // period does not change the result. fastjson accepts the single-quoted JSON.
            Object reduced = function.reduce(Arrays.asList(
                    function.getEntity().fromJSON("{'results':[{'key':'a'}]}"),
                    function.getEntity().fromJSON("{'results':[{'key':'a','" + name + "':3,'num':1}]}")))
                    .getResult().get("a").getField(3);
            assertEquals(name, 3.0, reduced);
            // the stored form is labelled with its own aggregate
            assertEquals(name, JSON.parseObject(function.getEntity().toJSON()).getString("type"));
        }
    }

    private static SimpleCondition<String> startsWith(final String prefix) {
        return new SimpleCondition<String>() {
            @Override
            public boolean filter(String value) {
                // Matches when the event string begins with the prefix, for example "a" matches
                // "a1" and "a2".
                return value.startsWith(prefix);
            }
        };
    }

    private static int countMatches(AfterMatchSkipStrategy skip, String... events) {
        // Pattern: an "a" event followed by any later "b", with followedByAny letting one "a" pair
        // with several "b"s. The skip strategy is set both on the pattern and on each process
        // call.
        return countMatches(Pattern.<String>begin("a", skip).where(startsWith("a"))
                .followedByAny("b").where(startsWith("b")), skip, events);
    }

    private static int countMatches(Pattern<String, String> pattern, AfterMatchSkipStrategy skip, String... events) {
        // Builds a fresh NFA and a shared buffer over its own state store on every call, so counts
        // never leak between assertions.
        NFA<String> nfa = NFACompiler.compileFactory(pattern, true).createNFA(0);
        SharedBuffer<String> buffer = new SharedBuffer<String>(new StateStore("cep", null));
        NFAState state = nfa.createInitialNFAState();
        int matches = 0;
        // Event times start at 1000 and grow by 1 per event, keeping them strictly increasing.
        long time = 1000;
        for (String event : events) {
            // An accessor is opened for each event and closed right after process. The result adds
            // the number of matches that event completed to the total.
            SharedBufferAccessor<String> accessor = buffer.getAccessor();
            Collection<Map<String, List<String>>> found = nfa.process(accessor, state, event, time++, skip, null);
            accessor.close();
            matches += found.size();
        }
        return matches;
    }

    @Test
    public void skipStrategyDecidesWhichPartialMatchesSurvive() {
        // a1 b1 b2 a2 b3: without skipping every a pairs with every later b
        assertEquals(4, countMatches(AfterMatchSkipStrategy.noSkip(), "a1", "b1", "b2", "a2", "b3"));
        // skipToNext drops the other matches starting at the same a
        assertEquals(2, countMatches(AfterMatchSkipStrategy.skipToNext(), "a1", "b1", "b2", "a2", "b3"));
        // With noSkip the sequence a1 a2 b1 a3 b2 completes 5 pairs: a1b1 and a2b1 at b1, then
        // a1b2, a2b2 and a3b2 at b2. skipPastLastEvent leaves 2 of them.
        assertEquals(2, countMatches(AfterMatchSkipStrategy.skipPastLastEvent(), "a1", "a2", "b1", "a3", "b2"));
        assertEquals(5, countMatches(AfterMatchSkipStrategy.noSkip(), "a1", "a2", "b1", "a3", "b2"));
    }

    /** Pairs an a with a later b of the same key (the spm's digit) within 100 ms of event time. */
    public static class TimedOutPerKey extends Job<String> {
        /**
         * Receives the first "a" event of each partial match that timed out.
         */
        final List<String> timedOut = new ArrayList<String>();

        @Override
        public String source(UEPEvent event) {
            // Turns each click into its spm string, so the pattern sees values such as "a1" and
            // "b1".
            return ((UEPClickEvent) event).getSpm();
        }

        @Override
        public void execute(DataStream<String> input) {
            // The key is the spm without its first character, so "a1" and "b1" share key "1" while
            // "a2" has key "2". A "b" must follow within 100 ms of event time.
            input.keyBy((String value) -> value.substring(1)).pattern(Pattern.<String>begin("a").where(startsWith("a"))
                    .followedBy("b").where(startsWith("b")).within(Time.milliseconds(100)))
                    .process(new PatternProcessFunction<String, String>() {
                        @Override
                        public void processMatch(Map<String, List<String>> match, Collector<String> out) {
                        }

                        @Override
                        public void processTimedOut(Collection<Tuple2<Map<String, List<String>>, Long>> match, Collector<String> out) {
                            for (Tuple2<Map<String, List<String>>, Long> one : match) {
                                // f1 holds the partial match map; its "a" list gives the event
                                // that began the match.
                                timedOut.add(one.f1.get("a").get(0));
                            }
                        }
                    });
        }
    }

    @Test
    public void aWatermarkTimesOutThePartialMatchesOfEveryKey() {
        // Event time is used, so only watermarks advance time. Both "a"s are at 1000 under keys
        // "1" and "2", and the watermark of 1000 does not yet pass their 100 ms limit.
        TimedOutPerKey job = new TimedOutPerKey();
        JobRuntime<String> runtime = new JobRuntime<String>(job, JobOptions.newJobOptions().jobName("timedOutPerKey")
                .timeCharacteristic(TimeCharacteristic.EventTime).build());
        runtime.open();
        runtime.processEvent(new UEPClickEvent.Builder(1000).spm("a1").build());
        runtime.processEvent(new UEPClickEvent.Builder(1000).spm("a2").build());
        runtime.onWatermark(1000);
        // neither key got its b within 100 ms, so the later watermark times out both
        runtime.onWatermark(2000);
        // Sorted so the assertion does not depend on the order in which the keys time out.
        Collections.sort(job.timedOut);
        assertEquals("[a1, a2]", job.timedOut.toString());
    }

    @Test
    public void copyBuilderKeepsTheEventsFields() {
        // The Activity is only built, not created; the gesture event takes its pageName from the
        // activity's class name.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        UEPGestureEvent gesture = new UEPGestureEvent.Builder(1000).page(activity).auto(true)
                .type(UEPGestureEvent.GestureType.GestureTypeSwipe).build();
        // The copy builder must carry over the gesture type, the auto flag and pageName, and for
        // page events fromNeubla.
        UEPGestureEvent gestureCopy = new UEPGestureEvent.Builder(gesture).build();
        assertEquals(UEPGestureEvent.GestureType.GestureTypeSwipe, gestureCopy.getGestureType());
        assertTrue(gestureCopy.isAuto());
        assertEquals(Activity.class.getName(), gestureCopy.getField("pageName"));
        UEPPageEvent page = new UEPPageEvent.Builder(1000).fromNeubla(true).build();
        assertTrue(new UEPPageEvent.Builder(page).build().isFromNeubla());
    }

    /** Writes the event to a parcel and reads it back, as UEPEventHub and UEPService do across processes. */
    private static <T extends Parcelable> T throughParcel(T event, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            event.writeToParcel(parcel, 0);
            // Rewinds to position 0 so the creator reads from the start of what was written. The
            // finally block recycles the parcel even if reading throws.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static UEPSinkExposeEvent sinkExpose(long time) {
        // Event time goes in the common fields, which supply the event's timestamp. No expose
        // percent is set, which is the case sinkExposeEventWithoutAPercentStillMaps checks.
        AntTrackerCommonFieldsPB common = new AntTrackerCommonFieldsPB();
        common.eventTime = time;
        AntTrackerExposeEventFieldsPB fields = new AntTrackerExposeEventFieldsPB();
        fields.spm = "a1.b2";
        fields.exposeTime = 0L;
        return (UEPSinkExposeEvent) new UEPSinkExposeEvent.Builder(common).eventFields(fields).build();
    }

    @Test
    public void eventsKeepTheirFieldsThroughAParcel() {
        // After the parcel, taskState("upload", "done") maps to title "UEPEvent|upload" and event
        // "done".
        UEPLogEvent log = throughParcel(new UEPLogEvent.Builder(1000).taskState("upload", "done").build(), UEPLogEvent.CREATOR);
        assertEquals("UEPEvent|upload", log.toMap().get("title"));
        assertEquals("done", log.toMap().get("event"));
        // no keyboard type was set
        UEPKeyboardEvent keyboard = throughParcel(new UEPKeyboardEvent.Builder(1000).appId("app").build(), UEPKeyboardEvent.CREATOR);
        assertEquals(UEPKeyboardEvent.KeyboardType.None, keyboard.getKeyboardType());
        // No page was set, so the spm page reads back null.
        UEPSPMEvent spm = throughParcel(new UEPSPMEvent.Builder(1000).spmType(UEPSPMEvent.SPMType.SPMTypeClick).spm("a1.b2").build(), UEPSPMEvent.CREATOR);
        assertNull(spm.getSpmPage());
        assertEquals(1000, throughParcel(sinkExpose(1000), UEPSinkExposeEvent.CREATOR).getTimestamp());
        // the hub logs a sink event it gets from another process
        AntTrackerCommonFieldsPB common = new AntTrackerCommonFieldsPB();
        common.eventTime = 1000L;
        UEPSinkClickEvent click = (UEPSinkClickEvent) new UEPSinkClickEvent.Builder(common).eventFields(new AntTrackerClickEventFieldsPB()).build();
        // Each sink event's toString, after the parcel, must contain the given fragment with
        // exactly that text.
        assertTrue(throughParcel(click, UEPSinkClickEvent.CREATOR).toString().contains("\"sinkType\":sinkClick"));
        assertTrue(throughParcel(sinkExpose(1000), UEPSinkExposeEvent.CREATOR).toString().contains("\"exposePercent\":0"));
        assertTrue(throughParcel(new UEPSinkPageOpenEvent.Builder(common).build(), UEPSinkPageOpenEvent.CREATOR).toString().contains("\"pageSeq\":null"));
        assertTrue(throughParcel(new UEPSinkPageMonitorEvent.Builder(common).build(), UEPSinkPageMonitorEvent.CREATOR).toString().contains("\"stayTime\":0"));
        // The play event's map names its type "sinkPlay".
        assertEquals("sinkPlay", throughParcel(new UEPSinkPlayEvent.Builder(common).build(), UEPSinkPlayEvent.CREATOR).toMap().get("type"));
    }

    @Test
    public void sinkExposeEventWithoutAPercentStillMaps() {
        // With no percent set, the map still holds exposurePercent as 0.
        assertEquals(0, sinkExpose(1000).toMap().get("exposurePercent"));
    }

    @Test
    public void optionalStageExtendsAMatchWhoseStageReachedItsCount() {
        // a alone is a match, and a then b is one more
        assertEquals(2, countMatches(Pattern.<String>begin("a").where(startsWith("a"))
                .followedBy("b").where(startsWith("b")).optional(), AfterMatchSkipStrategy.noSkip(), "a1", "b1"));
    }
}
