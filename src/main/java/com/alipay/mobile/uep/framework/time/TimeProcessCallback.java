/*
 * Callback that receives a timer's timestamp and id when it is invoked.
 */
package com.alipay.mobile.uep.framework.time;

public interface TimeProcessCallback {
    void onProcessingTime(long timestamp, long timerId);
}
