// Stand-in for the mPaaS logging SDK's background executor: one scheduled pool for IO and timers.
package com.alipay.mobile.common.logging.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LoggingAsyncTaskExecutor {
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2, r -> {
        Thread thread = new Thread(r, "LoggingAsyncTaskExecutor");
        thread.setDaemon(true);
        return thread;
    });

    public static void executeIO(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
        return EXECUTOR.schedule(runnable, delay, unit);
    }
}
