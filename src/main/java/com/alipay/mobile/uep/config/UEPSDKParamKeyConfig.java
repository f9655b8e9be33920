/*
 * A single predicate that tells whether a given key is an SDK parameter.
 */
package com.alipay.mobile.uep.config;

public interface UEPSDKParamKeyConfig {

    boolean isSdkParam(String key);
}
