/*
 * Declares one method, getEnv, whose implementations return an environment string.
 */
package com.alipay.mobile.monitor.track.spm;

public interface IAlipayEnvGetter {
    String getEnv();
}
