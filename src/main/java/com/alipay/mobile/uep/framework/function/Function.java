package com.alipay.mobile.uep.framework.function;

/**
 * Marker of every user function a stream operator runs.
 */
public interface Function {
}
