package com.alipay.mobile.uep.framework.window.trigger;

import com.alipay.mobile.uep.framework.state.StateStore;
import com.alipay.mobile.uep.framework.window.Window;

/**
 * Decides, for each element, whether a window fires.
 *
 * @param <T> element type
 * @param <W> window type
 */
public abstract class Trigger<T, W extends Window> {

    public abstract TriggerResult onElement(T element, long timestamp, W window, TriggerContext ctx);

    /**
     * Gives a trigger the state of the window it judges.
     */
    public interface TriggerContext {

        StateStore getWindowedState();
    }
}
