/*
 * Builds a pipeline fluently by attaching operators one after another. Each transform call gives
 * the new operator a uid, links it after this stream's current operator, and returns a new
 * DataStream that wraps it one level deeper. Window, key and pattern calls add no operator: they
 * return WindowedStream, KeyedStream or PatternStream objects holding the same tail operator and
 * depth, and those add an operator only when their own process is called. The chained flag is
 * carried into each derived stream and into process operators.
 */
package com.alipay.mobile.uep.framework.stream;

import com.alipay.mobile.uep.framework.function.FilterFunction;
import com.alipay.mobile.uep.framework.function.KeySelector;
import com.alipay.mobile.uep.framework.function.MapFunction;
import com.alipay.mobile.uep.framework.function.PrintFunction;
import com.alipay.mobile.uep.framework.function.ProcessFunction;
import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.framework.operator.FilterOperator;
import com.alipay.mobile.uep.framework.operator.MapOperator;
import com.alipay.mobile.uep.framework.operator.Operator;
import com.alipay.mobile.uep.framework.operator.PrintOperator;
import com.alipay.mobile.uep.framework.operator.ProcessOperator;
import com.alipay.mobile.uep.framework.operator.SinkOperator;
import com.alipay.mobile.uep.framework.window.GlobalWindow;
import com.alipay.mobile.uep.framework.window.TimeWindow;
import com.alipay.mobile.uep.framework.window.Window;
import com.alipay.mobile.uep.framework.window.assigner.GlobalWindows;
import com.alipay.mobile.uep.framework.window.assigner.StartTumblingTimerWindow;
import com.alipay.mobile.uep.framework.window.assigner.TumblingTimerWindows;
import com.alipay.mobile.uep.framework.window.assigner.WindowAssigner;
import com.alipay.mobile.uep.framework.window.trigger.CountTrigger;
import com.alipay.mobile.uep.framework.window.trigger.TimeTrigger;
import com.alipay.mobile.uep.pattern.Pattern;

public class DataStream<T> {
    /**
     * The tail operator that the next transform attaches to. When null, transform stores the new
     * operator here instead of linking it.
     */
    protected Operator operator;
    /**
     * Position in the chain. Each transform returns a stream with depth + 1, and the value feeds
     * the uid number.
     */
    protected int depth;
    protected int index;
    protected boolean chained;

    public DataStream(boolean chained, Operator operator, int depth) {
        this.operator = operator;
        this.depth = depth;
        // The uid number uses index, so every fresh stream starts at 1; with depth 2 the number is
        // 201.
        this.index = 1;
        this.chained = chained;
    }

    /**
     * window passes true for the chained flag. The CountTrigger receives both size and slide.
     */
    public WindowedStream<T, GlobalWindow>countWindow(long size, long slide) {
        return window(GlobalWindows.create()).trigger(new CountTrigger<>(size, slide));
    }

    /**
     * Same as countWindow, but through windowAll, which passes false for the chained flag.
     */
    public WindowedStream<T, GlobalWindow>countWindowAll(long size, long slide) {
        return windowAll(GlobalWindows.create()).trigger(new CountTrigger<>(size, slide));
    }

    public DataStream<T>filter(FilterFunction<T>function) {
        FilterOperator<T>filterOperator = new FilterOperator<>(function);
        return transform(filterOperator);
    }

    /**
     * No operator is added. The KeyedStream shares this tail operator and depth, and only its own
     * process or map attaches something.
     */
    public <KEY> KeyedStream<KEY, T, T>keyBy(KeySelector<KEY, T>keySelector) {
        return new KeyedStream<>(true, keySelector, this.operator, this.depth);
    }

    /**
     * Same as keyBy, but the KeyedStream's chained flag is false.
     */
    public <KEY> KeyedStream<KEY, T, T>keyByAll(KeySelector<KEY, T>keySelector) {
        return new KeyedStream<>(false, keySelector, this.operator, this.depth);
    }

    public <OUT> DataStream<OUT>map(MapFunction<T, OUT>function) {
        MapOperator<T, OUT>mapOperator = new MapOperator<>(function);
        return transform(mapOperator);
    }

    /**
     * The pattern is only stored here. A CEP operator is built and attached when
     * PatternStream.process runs.
     */
    public PatternStream<T>pattern(Pattern<T, ?>pattern) {
        return new PatternStream<>(this, pattern);
    }

    /**
     * Returns nothing, so the print operator ends this branch. The returned stream from transform
     * is discarded.
     */
    public void print(String name, PrintFunction<T>function) {
        PrintOperator<T>printOperator = new PrintOperator<>(name, function);
        transform(printOperator);
    }

    /**
     * This stream's chained flag is passed into the ProcessOperator.
     */
    public <OUT> DataStream<OUT>process(ProcessFunction<T, OUT>function) {
        Operator<T, OUT>op = new ProcessOperator<>(this.chained, function);
        return transform(op);
    }

    /**
     * Terminal like print: the SinkOperator is attached and the following stream is dropped.
     */
    public void sink(SinkFunction<T>sinkFunction) {
        SinkOperator<T>sinkOperator = new SinkOperator<>(sinkFunction);
        transform(sinkOperator);
    }

    public WindowedStream<T, TimeWindow>startTimeWindow(long size, long slide) {
        // The assigner is built from size only; TimeTrigger takes no arguments.
        return window(StartTumblingTimerWindow.create(size)).trigger(new TimeTrigger());
    }

    public WindowedStream<T, TimeWindow>timeWindow(long size, long slide) {
        return window(TumblingTimerWindows.create(size)).trigger(new TimeTrigger());
    }

    public WindowedStream<T, GlobalWindow>timeWindowAll(long size, long slide) {
        return windowAll(TumblingTimerWindows.create(size)).trigger(new TimeTrigger());
    }

    /**
     * Worked example: on a stream at depth 3, map yields the uid "MapOperator-301", and the
     * returned stream is at depth 4 with index 1.
     */
    public <OUT> DataStream<OUT>transform(Operator op) {
        // uid is "<OperatorClass>-<depth * 100 + index>"
        op.setUid(op.getClass().getSimpleName() + "-" + (this.depth * 100 + this.index));
        // For a stream with no operator yet, op becomes this stream's operator and is not linked
        // to anything; the returned stream also wraps the same op.
        if(this.operator == null)
        {operator = op;} else
        {this.operator.transform(op);}

        // The returned stream keeps this stream's chained flag, so the flag set by keyBy or window
        // carries down the chain.
        return new DataStream< >(chained, op, depth + 1);
    }

    /**
     * Overrides the uid of the operator this stream wraps, which is the one created by the
     * transform that returned it; for example, map(f).uid("x") renames that MapOperator. Nothing
     * happens when operator is null.
     */
    public void uid(String uid){
        if(this.operator != null)
        {this.operator.setUid(uid);}

    }

    /**
     * The WindowedStream is built with chainedWindow true and shares this tail operator and depth.
     */
    public <W extends Window>WindowedStream<T, W>window(WindowAssigner<? super T, W>assigner) {
        return new WindowedStream<>(true, this.operator, assigner, this.depth);
    }

    /**
     * Same as window, but with chainedWindow false.
     */
    public <W extends Window>WindowedStream<T, W>windowAll(WindowAssigner<? super T, W>assigner) {
        return new WindowedStream<>(false, this.operator, assigner, this.depth);
    }

    /**
     * Passes a null PrintFunction to the PrintOperator; what it prints then depends on
     * PrintOperator.
     */
    public void print(String name) {
        PrintOperator<T>printOperator = new PrintOperator<>(name, null);
        transform(printOperator);
    }
}
