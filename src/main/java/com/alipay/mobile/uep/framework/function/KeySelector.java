package com.alipay.mobile.uep.framework.function;

/**
 * Extracts the key of an element of a keyed stream.
 *
 * @param <KEY> key type
 * @param <IN>  element type
 */
public interface KeySelector<KEY, IN> extends Function {

    KEY getKey(IN value);
}
