package com.alipay.mobile.uep.framework.function;

/**
 * Formats an element for the print sink.
 */
public interface PrintFunction<T> extends Function {

    String format(T value);
}
