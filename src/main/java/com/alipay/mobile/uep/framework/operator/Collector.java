package com.alipay.mobile.uep.framework.operator;

/**
 * Receives the output of a function.
 */
public interface Collector<OUT> {

    void collect(OUT out);
}
