/*
 * Converts FgBgMonitor foreground and background transitions into UEP events. A move to background
 * is reported only after a one-second recheck on the main looper. A move to foreground is reported
 * only when a background event was emitted since the last foreground report, so quick round trips
 * produce neither event.
 */
package com.alipay.mobile.uepbiz.advice;

import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.common.fgbg.FgBgMonitor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.event.UEPFgBgEvent;

public class FgBgListener implements FgBgMonitor.FgBgListener {
    private FgBgMonitor monitor;
    /**
     * Set when a background event is emitted and cleared when the matching foreground event is
     * emitted, pairing each foreground event with an earlier background one.
     */
    private boolean backgroundPending = false;

    public FgBgListener(FgBgMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onMoveToBackground(FgBgMonitor.ProcessInfo processInfo) {
        LoggerFactory.getTraceLogger().debug("FgBgListener", "onMoveToBackground");
        // The event is stamped with the time of the move, not the time of the delayed check.
        final long startTime = System.currentTimeMillis();
        Handler handler = new Handler(Looper.getMainLooper());
        // Only report the background move if the process is still in background a second later
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, background at t and foreground at t+500 ms: the check at t+1000 ms
                // finds the process in foreground and emits nothing. The foreground callback also
                // emitted nothing, because backgroundPending was still false.
                if (monitor.isInBackground()) {
                    backgroundPending = true;
                    new UEPFgBgEvent.Builder(startTime).type(UEPFgBgEvent.FgBgType.FgBgTypeBackground).emit();
                }
            }
        }, 1000);
    }

    @Override
    public void onMoveToForeground(FgBgMonitor.ProcessInfo processInfo) {

        LoggerFactory.getTraceLogger().debug("FgBgListener", "onMoveToForeground");
        if(backgroundPending) {
            backgroundPending = false;
            new UEPFgBgEvent.Builder(System.currentTimeMillis()).type(UEPFgBgEvent.FgBgType.FgBgTypeForeground).emit();
        }
    }
}
