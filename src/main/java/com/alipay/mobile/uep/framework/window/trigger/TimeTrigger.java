/*
 * Fires a time window once the given timestamp reaches its end.
 */
package com.alipay.mobile.uep.framework.window.trigger;

import com.alipay.mobile.uep.framework.window.TimeWindow;
import com.alipay.mobile.uep.framework.window.Window;

public class TimeTrigger extends Trigger {
    @Override
    public TriggerResult onElement(Object element, long timestamp, Window window, TriggerContext ctx) {
        // The cast means this trigger works only with TimeWindow instances; any other window type
        // throws ClassCastException.
        TimeWindow w = (TimeWindow) window;
        return w.getEndTime() > timestamp ? TriggerResult.CONTINUE : TriggerResult.FIRE;
    }
}
