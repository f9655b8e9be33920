package com.alipay.mobile.monitor.track.tracker.exception;

/**
 * A misuse of the behaviour tracker, by kind: a page that is not tracked, or bad parameters.
 */
public class BehaviorException extends RuntimeException {
    public enum Type {
        PAGE_NOT_FOUND, ILLEGAL_PARAMS
    }

    public BehaviorException(String message, Type type) {
        super(type + ": " + message);
    }
}
