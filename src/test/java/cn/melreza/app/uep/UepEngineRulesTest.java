package cn.melreza.app.uep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.framework.function.KeySelector;
import com.alipay.mobile.uep.framework.function.KeyedProcessFunction;
import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.framework.job.Job;
import com.alipay.mobile.uep.framework.job.JobOptions;
import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.state.StateStore;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.stream.DataStream;
import com.alipay.mobile.uep.framework.window.TimeWindow;
import com.alipay.mobile.uep.framework.window.assigner.StartTumblingTimerWindow;
import com.alipay.mobile.uep.framework.window.assigner.TumblingTimerWindows;
import com.alipay.mobile.uep.framework.window.trigger.TimeTrigger;
import com.alipay.mobile.uep.nfa.NFA;
import com.alipay.mobile.uep.nfa.NFAState;
import com.alipay.mobile.uep.nfa.aftermatch.AfterMatchSkipStrategy;
import com.alipay.mobile.uep.nfa.compiler.NFACompiler;
import com.alipay.mobile.uep.nfa.sharedbuffer.SharedBuffer;
import com.alipay.mobile.uep.nfa.sharedbuffer.SharedBufferAccessor;
import com.alipay.mobile.uep.pattern.Pattern;
import com.alipay.mobile.uep.pattern.conditions.SimpleCondition;
import com.alipay.mobile.uep.sink.Sinkable;
import com.alipay.mobile.uepbiz.framework.JobRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The rules the stream engine rests on: windows, keyed state and the pattern skip strategy.
 */
@RunWith(RobolectricTestRunner.class)
public class UepEngineRulesTest {

    @Test
    public void timeWindowsAreAssignedAndFire() {
        TumblingTimerWindows tumbling = TumblingTimerWindows.create(1000);
        TimeWindow window = (TimeWindow) tumbling.assignWindows(null, 2345, null).iterator().next();
        assertEquals(2000, window.getStartTime());
        assertEquals(3000, window.getEndTime());
        assertSame(window, tumbling.assignWindows(null, 2999, null).iterator().next());
        assertNotSame(window, tumbling.assignWindows(null, 3000, null).iterator().next());

        StartTumblingTimerWindow fromStart = StartTumblingTimerWindow.create(1000);
        TimeWindow started = (TimeWindow) fromStart.assignWindows(null, 2345, null).iterator().next();
        assertEquals(2345, started.getStartTime());
        assertSame(started, fromStart.assignWindows(null, 3344, null).iterator().next());

        TimeTrigger trigger = new TimeTrigger();
        assertEquals(false, trigger.onElement(null, 2999, window, null).isFire());
        assertEquals(true, trigger.onElement(null, 3000, window, null).isFire());
    }

    /** Counts events per spm with keyed value state. */
    public static class CountPerSpm extends Job<UEPEvent> {
        final List<String> counts = new ArrayList<String>();

        @Override
        public UEPEvent source(UEPEvent event) {
            return event;
        }

        @Override
        public void execute(DataStream<UEPEvent> input) {
            input.keyBy(new KeySelector<String, UEPEvent>() {
                @Override
                public String getKey(UEPEvent value) {
                    return ((UEPClickEvent) value).getSpm();
                }
            }).process(new KeyedProcessFunction<String, UEPEvent, String>() {
                @Override
                public void processElement(UEPEvent value, Collector<String> out) {
                    ValueState<Integer> count = context.getValueState("count", Integer.class, 0);
                    count.update(count.value() + 1);
                    out.collect(context.currentKey() + "=" + count.value());
                }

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

    private static SimpleCondition<String> startsWith(final String prefix) {
        return new SimpleCondition<String>() {
            @Override
            public boolean filter(String value) {
                return value.startsWith(prefix);
            }
        };
    }

    private static int countMatches(AfterMatchSkipStrategy skip, String... events) {
        Pattern<String, String> pattern = Pattern.<String>begin("a", skip).where(startsWith("a"))
                .followedByAny("b").where(startsWith("b"));
        NFA<String> nfa = NFACompiler.compileFactory(pattern, true).createNFA(0);
        SharedBuffer<String> buffer = new SharedBuffer<String>(new StateStore("cep", null));
        NFAState state = nfa.createInitialNFAState();
        int matches = 0;
        long time = 1000;
        for (String event : events) {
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
        assertEquals(2, countMatches(AfterMatchSkipStrategy.skipPastLastEvent(), "a1", "a2", "b1", "a3", "b2"));
        assertEquals(5, countMatches(AfterMatchSkipStrategy.noSkip(), "a1", "a2", "b1", "a3", "b2"));
    }
}
