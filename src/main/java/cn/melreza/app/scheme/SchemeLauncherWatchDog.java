/*
 * Arms a timer per route trace id when a launch starts and cancels it when the route finishes; if
 * the timer fires first, a RouteTimeoutEvent is posted on the default EventBus.
 * mTimeoutRunnableMap is the only shared state: a key present means the route is still pending,
 * and both caller threads and the timer thread read and remove it.
 */
package cn.melreza.app.scheme;

import android.text.TextUtils;

import cn.melreza.app.utils.HSALogUtils;

import com.alipay.mobile.common.logging.util.LoggingAsyncTaskExecutor;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import event.RouteTimeoutEvent;

public class SchemeLauncherWatchDog {
    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile SchemeLauncherWatchDog sInstance;
    /**
     * Maps trace id to the ScheduledFuture of its timer; concurrent because the timer thread
     * removes entries too.
     */
    private final Map<String, Object> mTimeoutRunnableMap = new ConcurrentHashMap<>();
    private static final String TAG = "SchemeLauncherWatchDog";
    private Long mSchemeLaunchTimeout = null;

    private SchemeLauncherWatchDog() {
    }

    public static SchemeLauncherWatchDog getInstance() {
        if (sInstance == null) {
            synchronized (SchemeLauncherWatchDog.class) {
                if (sInstance == null) {
                    sInstance = new SchemeLauncherWatchDog();
                }
            }
        }
        return sInstance;
    }

    private long getLaunchTimeoutInMs() {
        // Fixed at 200000 ms, so a route times out after 200 seconds.
        mSchemeLaunchTimeout = 200000L;

        try {
            return mSchemeLaunchTimeout;
        } catch (Throwable throwable) {
            HSALogUtils.e(TAG, "", throwable);
        }

        return mSchemeLaunchTimeout;
    }

    private void reportTimeoutError(String traceId) {
        try {
            EventBus.getDefault().post(new RouteTimeoutEvent(traceId));
        } catch (Throwable throwable) {
            HSALogUtils.e(TAG, "", throwable);
        }
    }

    public void onSchemeFinish(String traceId) {
        try {
            if (TextUtils.isEmpty(traceId)) {
                HSALogUtils.i(TAG, "onSchemeFinish, invalid traceId");
                return;
            }

            ScheduledFuture scheduledFuture = (ScheduledFuture) mTimeoutRunnableMap.get(traceId);

            HSALogUtils.i(TAG, "onSchemeFinish, traceId: " + traceId + " scheduledFuture=" + scheduledFuture);
            // Removing the key before cancelling means a timer that fires after this point finds
            // no key and posts nothing.
            mTimeoutRunnableMap.remove(traceId);
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
            }
        } catch (Throwable throwable) {
            HSALogUtils.e(TAG, "", throwable);
        }
    }

    public void onSchemeLaunch(String traceId) {
        try {
            if (TextUtils.isEmpty(traceId)) {
                HSALogUtils.i(TAG, "onSchemeLaunch, invalid traceId");
                return;
            }

            long timeout = getLaunchTimeoutInMs();
            if (timeout <= 0) {
                HSALogUtils.i(TAG, "onSchemeLaunch, timeout is invalid: " + timeout);
                return;
            }

            // A second launch with the same id keeps the first timer, so its deadline is not
            // extended.
            if (mTimeoutRunnableMap.containsKey(traceId)) {
                HSALogUtils.i(TAG, "onSchemeLaunch, flag already set");
                return;
            }

            HSALogUtils.i(TAG, "onSchemeLaunch, traceId: " + traceId + ", timeout: " + timeout + "ms");

            // The future is stored only after scheduling; the runnable carries its own trace id
            // and timeout for logging.
            ScheduledFuture scheduledFuture = LoggingAsyncTaskExecutor.schedule(
                    new TimeoutRunnable(traceId, timeout), timeout, TimeUnit.MILLISECONDS);
            mTimeoutRunnableMap.put(traceId, scheduledFuture);
        } catch (Throwable throwable) {
            HSALogUtils.e(TAG, "", throwable);
        }
    }

    public class TimeoutRunnable implements Runnable {
        private final String traceId;
        private final long timeout;

        public TimeoutRunnable(String traceId, long timeout) {
            this.traceId = traceId;
            this.timeout = timeout;
        }

        @Override
        public void run() {
            HSALogUtils.i(TAG, "time exceeds after: " + timeout + "ms, traceId: " + traceId);
            // A key still present means onSchemeFinish has not run for this id; it is removed
            // before the event is posted.
            if (mTimeoutRunnableMap.containsKey(traceId)) {  // 还没回来
                mTimeoutRunnableMap.remove(traceId);
                reportTimeoutError(traceId);
            }
        }
    }
}
