/*
 * Holds a window assigner and trigger until process builds a WindowOperator from them and attaches
 * it through the inherited transform. The DataStream window helpers call trigger before returning
 * this stream.
 */
package com.alipay.mobile.uep.framework.stream;

import com.alipay.mobile.uep.framework.function.WindowProcessFunction;
import com.alipay.mobile.uep.framework.operator.Operator;
import com.alipay.mobile.uep.framework.window.Window;
import com.alipay.mobile.uep.framework.window.WindowOperator;
import com.alipay.mobile.uep.framework.window.assigner.WindowAssigner;
import com.alipay.mobile.uep.framework.window.trigger.Trigger;

public class WindowedStream<T, W extends Window> extends DataStream<T> {
    private Trigger<? super T, ? super W>trigger;
    /**
     * Receives the same value that the constructor passes up as the inherited chained flag.
     */
    private boolean chainedWindow;
    private WindowAssigner<? super T, W>assigner;

    public WindowedStream(boolean chainedWindow, Operator operator, WindowAssigner<? super T, W>assigner, int depth) {
        super(chainedWindow, operator, depth);
        this.chainedWindow = chainedWindow;
        this.assigner = assigner;
    }

    /**
     * Uses whatever trigger is set at call time; if trigger was never called, null is passed.
     */
    public <OUT> DataStream<OUT>process(WindowProcessFunction<T, OUT, W>function) {
        return transform(new WindowOperator(this.chainedWindow, this.assigner, this.trigger, function));
    }

    /**
     * Replaces any earlier trigger and returns this stream for chaining.
     */
    public WindowedStream<T, W>trigger(Trigger<? super T, ? super W>trigger) {
        this.trigger = trigger;
        return this;
    }
}
