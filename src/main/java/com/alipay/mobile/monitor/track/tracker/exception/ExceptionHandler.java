package com.alipay.mobile.monitor.track.tracker.exception;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a misuse of the behaviour tracker without breaking the caller: the error with the stack
 * of where it happened goes to the trace log, and its kind to the monitor log.
 */
public class ExceptionHandler {
    public static void handleException(String tag, String message, BehaviorException.Type type) {
        LoggerFactory.getTraceLogger().error(tag, message, new BehaviorException(message, type));
        Map<String, String> params = new HashMap<>();
        params.put("tag", tag);
        params.put("message", message);
        LoggerFactory.getMonitorLogger().mtBizReport("BehaviorTracker", type.name(), "0", params);
    }
}
