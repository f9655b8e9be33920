package com.alipay.mobile.uep.framework.window.trigger;

/**
 * What a trigger decides for a window.
 */
public enum TriggerResult {
    CONTINUE(false),
    FIRE(true);

    private final boolean fire;

    TriggerResult(boolean fire) {
        this.fire = fire;
    }

    public boolean isFire() {
        return fire;
    }
}
