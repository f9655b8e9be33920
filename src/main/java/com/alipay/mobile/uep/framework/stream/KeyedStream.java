/*
 * A stream that carries a key selector alongside the tail operator. process turns the selector
 * into a KeyedProcessOperator, and PatternStream reads it through getKeySelector to build a keyed
 * CEP operator. map is overridden so the selector survives a mapping step; transforms that are not
 * overridden, such as filter, return a plain DataStream without it.
 */
package com.alipay.mobile.uep.framework.stream;

import com.alipay.mobile.uep.framework.function.KeySelector;
import com.alipay.mobile.uep.framework.function.KeyedProcessFunction;
import com.alipay.mobile.uep.framework.function.MapFunction;
import com.alipay.mobile.uep.framework.operator.KeyedProcessOperator;
import com.alipay.mobile.uep.framework.operator.Operator;

public class KeyedStream<KEY, T, OUT> extends DataStream<OUT> {
    private final KeySelector<KEY, T>keySelector;

    public KeyedStream(boolean chained, KeySelector<KEY, T>keySelector, Operator<T, OUT>operator, int depth) {
        super(chained, operator, depth);
        this.keySelector = keySelector;
    }

    public KeySelector<KEY, T>getKeySelector() {
        return keySelector;
    }

    public <OUT> DataStream<OUT>process(KeyedProcessFunction<KEY, T, OUT>function) {
        // The selector and chained flag given at construction go into the operator, which is
        // attached through the inherited transform.
        KeyedProcessOperator<KEY, T, OUT>op = new KeyedProcessOperator<>(chained, this.keySelector, function);
        return transform(op);
    }

    @Override
    public <K> KeyedStream<KEY, T, K>map(MapFunction<OUT, K>function) {
        // DataStream.map attaches the MapOperator and returns a plain stream. Its operator and
        // depth are then wrapped again with the same selector and chained flag.
        DataStream<K> mapped = super.map(function);
        return new KeyedStream<KEY, T, K>(chained, keySelector, mapped.operator, mapped.depth);
    }
}
