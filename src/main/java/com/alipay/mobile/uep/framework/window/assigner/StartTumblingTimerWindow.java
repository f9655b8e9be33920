/*
 * Assigns tumbling windows that start at the first element's time rather than at aligned
 * boundaries, and reuses that window until an element reaches its end.
 */
package com.alipay.mobile.uep.framework.window.assigner;

import com.alipay.mobile.uep.framework.window.TimeWindow;

import java.util.Collection;
import java.util.Collections;

public class StartTumblingTimerWindow extends TumblingTimerWindows {

    public StartTumblingTimerWindow(long windowSize) {
        super(windowSize);
    }

    public static StartTumblingTimerWindow create(long windowSize) {
        return new StartTumblingTimerWindow(windowSize);
    }

    @Override
    public Collection assignWindows(Object element, long timestamp, WindowAssignerContext context) {
        // With size 1000, an element at 1234 opens [1234, 2234); an element at 2000 reuses it; an
        // element at 2234 opens [2234, 3234).
        if (mLastTimeWindow != null && mLastTimeWindow.getEndTime() > timestamp) {
            return Collections.singleton(mLastTimeWindow);
        }
        mLastTimeWindow = new TimeWindow(timestamp, timestamp + mWindowSize);
        return Collections.singleton(mLastTimeWindow);
    }
}
