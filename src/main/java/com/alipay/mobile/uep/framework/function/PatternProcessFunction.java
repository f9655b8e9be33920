package com.alipay.mobile.uep.framework.function;

import com.alipay.mobile.uep.framework.operator.Collector;
import com.alipay.mobile.uep.framework.tuple.Tuple2;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <p> A rich {@link PatternProcessFunction} that can be used to gain access to context. </p>
 */
public abstract class PatternProcessFunction<IN, OUT> extends RichFunction<PatternProcessFunction.Context> {

    /**
     * <p> Processes a fully captured match. </p> <p> Each match is represented by a map, which maps from the
     * pattern name to the captured event (or events). </p>
     *
     * @param match The captured map: key is pattern name, value is match event(s).
     * @param out   The collector for returning result values.
     */
    public abstract void processMatch(Map<String, List<IN>> match, Collector<OUT> out);

    /**
     * Processes matches that timed out. Does nothing by default.
     *
     * @param match The captured {@code Map<String, List<IN>>} with timestamp.
     * @param out   The collector for returning result values.
     */
    public void processTimedOut(Collection<Tuple2<Map<String, List<IN>>, Long>> match, Collector<OUT> out) {

    }

    /**
     * Indicate whether timeout events are matched.
     */
    public boolean isMatchTimeOut() {
        // Returns false unless overridden. It declares whether timed-out matches are of interest.
        // processTimedOut receives each timed-out match with its timestamp and does nothing by
        // default.
        return false;
    }

    /**
     * The {@link Context} of a {@link PatternProcessFunction}.
     */
    public interface Context<T> extends ProcessFunction.Context {

    }
}
