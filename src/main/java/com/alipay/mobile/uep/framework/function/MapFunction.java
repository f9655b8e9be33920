package com.alipay.mobile.uep.framework.function;

/**
 * Turns each element into one output element.
 */
public interface MapFunction<I, O> extends Function {

    O map(I value);
}
