/*
 * Assigns elements to fixed-size time windows aligned to multiples of the window size, caching the
 * last window so that elements in the same period get the same instance. open rebuilds the last
 * window from the JSON list that WindowOperator stores under "window", so windows survive a
 * restart of the operator.
 */
package com.alipay.mobile.uep.framework.window.assigner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.uep.framework.state.ValueState;
import com.alipay.mobile.uep.framework.window.TimeWindow;
import com.alipay.mobile.uep.framework.window.WindowOperator;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.Collection;
import java.util.Collections;

public class TumblingTimerWindows extends WindowAssigner {

    /**
     * Window length in the same unit as the timestamps; zero makes the modulo in getWindowFromTime
     * throw ArithmeticException.
     */
    protected long mWindowSize;
    protected TimeWindow mLastTimeWindow;

    public TumblingTimerWindows(long windowSize) {
        this.mWindowSize = windowSize;
    }

    public static TumblingTimerWindows create(long windowSize) {
        return new TumblingTimerWindows(windowSize);
    }

    @Override
    public Collection assignWindows(Object element, long timestamp, WindowAssignerContext context) {
        timestamp = getWindowFromTime(timestamp);
        // Only a matching start reuses the cached window; any other period replaces the cache with
        // a new window.
        if (mLastTimeWindow != null && mLastTimeWindow.getStartTime() == timestamp) {
            return Collections.singleton(mLastTimeWindow);
        }
        mLastTimeWindow = new TimeWindow(timestamp, timestamp + mWindowSize);
        return Collections.singleton(mLastTimeWindow);
    }

    public long getWindowFromTime(long time) {
        // Rounds down to the start of the period: with size 1000, time 2345 gives 2345 - 345 =
        // 2000, so the window is [2000, 3000).
        return time - time % mWindowSize;
    }

    @Override
    public Collection open(WindowOperator.ContextImpl ctx) {
        try {
            Collection windowSet = null;
            // Reads from whatever namespace is current; WindowOperator.open sets the operator
            // namespace first, where processElement saves the window list.
            ValueState state = ctx.getValueState("window", JSONArray.class, null);
            if (state != null) {
                Object value = state.value();
                if (value instanceof JSONArray) {
                    JSONArray timeWindowsArray = (JSONArray) state.value();
                    if (timeWindowsArray != null) {
                        for (int i = 0; i < timeWindowsArray.size(); i++) {
                            JSONObject tmpTimeJsonObj = timeWindowsArray.getJSONObject(i);
                            TimeWindow tmpTimeWindow = null;
                            // Entries with no type, or type "timewindow", become TimeWindow
                            // objects; entries with any other type are skipped. Each match
                            // overwrites mLastTimeWindow, so the last entry becomes the cached
                            // window.
                            if (tmpTimeJsonObj.getString("type") == null
                                    || tmpTimeJsonObj.getString("type").equals("timewindow")) {
                                mLastTimeWindow = tmpTimeJsonObj.toJavaObject(TimeWindow.class);
                                tmpTimeWindow = mLastTimeWindow;
                            }

                            //预留其他窗口类型
                            if (tmpTimeWindow != null) {
                                if (windowSet == null) {
                                    windowSet = Collections.singletonList(tmpTimeWindow);
                                } else {
                                    windowSet.add(tmpTimeWindow);
                                }
                            }
                        }
                    }
                }
            }
            // Null when there is no stored list or no entry matched, which leaves WindowOperator
            // with nothing to fire on the first element.
            return windowSet;
        } catch (Throwable e) {
            // Any exception or error while restoring is reported here and the method returns null
            // instead of propagating it.
            UEPUtils.mtBizReport("TimerWindows", "window_state_open", e);
        }
        return null;
    }

}
