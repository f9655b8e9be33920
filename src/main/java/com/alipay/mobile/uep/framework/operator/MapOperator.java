package com.alipay.mobile.uep.framework.operator;

import com.alipay.mobile.uep.framework.function.MapFunction;
import com.alipay.mobile.uep.framework.stream.StreamElement;

/**
 * Replaces each element by its function's result, keeping the timestamp; null results are
 * dropped.
 */
public class MapOperator<IN, OUT> extends Operator<IN, OUT> {
    private final MapFunction<IN, OUT> mapFunction;

    public MapOperator(MapFunction<IN, OUT> mapFunction) {
        this.mapFunction = mapFunction;
    }

    @Override
    public void processElement(StreamElement<IN> element) {
        OUT out = mapFunction.map(element.getElement());
        if (out != null) {
            collect(new StreamElement<OUT>(out, element.getTimestamp()));
        }
    }
}
