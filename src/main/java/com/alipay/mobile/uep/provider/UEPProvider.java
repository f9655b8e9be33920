/*
 * Declares one hook that returns a value for a named event from variable arguments.
 */
package com.alipay.mobile.uep.provider;

public interface UEPProvider {

    Object callValueMethod(String event, Object... args);
}
