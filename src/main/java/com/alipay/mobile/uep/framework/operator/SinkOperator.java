/*
 * Ends a chain. Each element becomes a Sinkable through the SinkFunction and goes to the runtime
 * context kept from open. A null Sinkable is dropped, and nothing is collected onward.
 */
package com.alipay.mobile.uep.framework.operator;

import com.alipay.mobile.uep.framework.function.SinkFunction;
import com.alipay.mobile.uep.framework.stream.StreamElement;
import com.alipay.mobile.uep.sink.Sinkable;

/**
 * End of a chain: hands the Sinkable its function makes of each element to the runtime.
 */
public class SinkOperator<T> extends Operator<T, T> {
    private final SinkFunction<T> sinkFunction;
    /**
     * Set in open, which must run before processElement reads it.
     */
    private RuntimeContext runtimeContext;

    public SinkOperator(SinkFunction<T> sinkFunction) {
        this.sinkFunction = sinkFunction;
    }

    @Override
    public void open(RuntimeContext runtimeContext) {
        super.open(runtimeContext);
        this.runtimeContext = runtimeContext;
    }

    @Override
    public void processElement(StreamElement<T> element) {
        Sinkable sinkable = sinkFunction.sink(element.getElement());
        if (sinkable != null) {
            runtimeContext.sink(sinkable);
        }
    }
}
