package com.alipay.mobile.monitor.track.tracker.trace;

/**
 * One start of the app by a caller (the startup source it names). Each event gets its own id,
 * made of the source and the start time, which the first page opened after it carries.
 */
public class StartupEvent {
    private final String startupId;

    public StartupEvent(String startup) {
        this.startupId = startup + "_" + System.currentTimeMillis();
    }

    public String getStartupId() {
        return startupId;
    }
}
