/*
 * Supplies the current processing time and registers timers by timestamp, id and callback.
 */
package com.alipay.mobile.uep.framework.time;

public interface TimeService {
    long currentProcessTime();

    void registerTimer(long timestamp, long timerId, TimeProcessCallback callback);
}
