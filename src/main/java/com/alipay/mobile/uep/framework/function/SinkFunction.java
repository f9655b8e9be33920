package com.alipay.mobile.uep.framework.function;

import com.alipay.mobile.uep.sink.Sinkable;

/**
 * Sink Function
 *
 * @param <T> element type
 */
public interface SinkFunction<T> extends Function {

    /**
     * Converts one element into a Sinkable.
     */
    Sinkable sink(T element);
}
