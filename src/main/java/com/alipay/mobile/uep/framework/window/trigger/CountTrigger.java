/*
 * Fires a window once it has seen a set number of elements, keeping the count in window-scoped
 * state that WindowOperator selects before each call.
 */
package com.alipay.mobile.uep.framework.window.trigger;

import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.window.Window;

public class CountTrigger<W extends Window> extends Trigger<Object, W> {

    private final long maxCount;

    public CountTrigger(long maxCount, long intervalMs) {
        this.maxCount = maxCount;
    }

    @Override
    public TriggerResult onElement(Object element, long timestamp, W window, TriggerContext ctx) {
        final ValueState<Long> count = ctx.getWindowedState().getValueState(true, "count", long.class, 0L);
        // With maxCount 3, the first two elements return CONTINUE, and the third fires and clears
        // the count to start over; maxCount of 1 or less fires on every element.
        count.update(count.value() + 1);

        if (count.value() >= maxCount) {
            count.clear();
            return TriggerResult.FIRE;
        }

        return TriggerResult.CONTINUE;
    }
}
