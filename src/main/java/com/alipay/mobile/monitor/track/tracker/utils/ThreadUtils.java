/*
 * Routes tracking tasks to a background executor chosen by runtime config. execute checks
 * enable_spm_tracker_use_framework_thread first and, when it is set, hands the task to the shared
 * AsyncTaskExecutor. Otherwise it uses a caller-given executor, then the logExecutor built at
 * class load, and finally runs the task inline. getNormalExecutor lazily builds a second pool with
 * the same capacity and overflow rules.
 */
package com.alipay.mobile.monitor.track.tracker.utils;

import android.os.Looper;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
    private static ThreadPoolExecutor normalExecutor;
    private static ThreadPoolExecutor logExecutor;

    static {
        // Read once during class initialization, so changing enableSpmTrackerThread later neither
        // creates nor removes logExecutor.
        boolean useThreadPool = BehaviorTracker.getInstance().getTrackConfig().queryBoolConfig("enableSpmTrackerThread", true);
        if (useThreadPool) {
            // One thread and a 60-slot queue: with one task running and 60 waiting, the 62nd
            // submission is rejected.
            logExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(60),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        LoggerFactory.getTraceLogger().error("ThreadUtils", "spm log too much");

                        // A shut-down pool also rejects tasks, and those are logged and discarded.
                        if (executor.isShutdown()) {
                            return;
                        }
                        // Overflow work runs synchronously on a submitting background thread,
                        // which slows that producer; on the main thread the task is dropped.
                        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                            r.run();
                        }
                    }
                });
        }
    }

    public static void execute(Runnable runnable) {
        ThreadUtils.execute(runnable, null);
    }

    public static void execute(Runnable runnable, ExecutorService executorService) {
        // Checked on every call, defaults to true and wins even over a non-null executorService.
        if (BehaviorTracker.getInstance().getTrackConfig().queryBoolConfig("enable_spm_tracker_use_framework_thread", true)) {
            AsyncTaskExecutor.getInstance().execute(runnable, "SpmTrackerThread");
            return;
        }

        if (executorService != null) {
            executorService.execute(runnable);
            return;
        }

        if (logExecutor != null) {
            logExecutor.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Null when the pool was disabled at class load.
     */
    public static ThreadPoolExecutor getLogExecutor() {
        return logExecutor;
    }

    /**
     * Class-level locking ensures that concurrent first callers build only one pool.
     */
    public static synchronized ThreadPoolExecutor getNormalExecutor() {
        if (normalExecutor == null) {
            normalExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(60),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        LoggerFactory.getTraceLogger().error("ThreadUtils", "too many things to do");

                        if (executor.isShutdown()) {
                            return;
                        }
                        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                            r.run();
                        }
                    }
                });
        }

        return normalExecutor;
    }
}
