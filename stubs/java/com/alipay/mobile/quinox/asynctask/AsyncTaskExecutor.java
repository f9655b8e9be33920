// Stand-in for the mPaaS quinox AsyncTaskExecutor: named tasks on one background scheduled pool.
package com.alipay.mobile.quinox.asynctask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AsyncTaskExecutor {
    private static final AsyncTaskExecutor INSTANCE = new AsyncTaskExecutor();
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, r -> {
        Thread thread = new Thread(r, "AsyncTaskExecutor");
        thread.setDaemon(true);
        return thread;
    });

    public static AsyncTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable, String name) {
        executor.execute(runnable);
    }

    public ScheduledFuture<?> schedule(Runnable runnable, String name, long delay, TimeUnit unit) {
        return executor.schedule(runnable, delay, unit);
    }
}
