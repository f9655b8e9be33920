package com.alipay.mobile.uep.framework.function;

/**
 * Keeps the elements for which filter returns true.
 */
public interface FilterFunction<T> extends Function {

    boolean filter(T value);
}
