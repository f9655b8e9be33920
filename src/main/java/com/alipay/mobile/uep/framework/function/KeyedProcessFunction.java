package com.alipay.mobile.uep.framework.function;

import com.alipay.mobile.uep.framework.operator.Collector;

/**
 * Processes the elements of a keyed stream. Its context's states belong to the key of the
 * element being processed.
 *
 * @param <K> key type
 * @param <I> input type
 * @param <O> output type
 */
public abstract class KeyedProcessFunction<K, I, O> extends RichFunction<KeyedProcessFunction.Context<K>> {

    public abstract void processElement(I value, Collector<O> out);

    public interface Context<K> extends ProcessFunction.Context {

        /**
         * The key of the element being processed.
         */
        K currentKey();
    }
}
