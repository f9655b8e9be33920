// Stand-in for the mPaaS framework's TaskScheduleService: timed tasks on a scheduled pool and
// ordered executors (tasks under one key run one after another, in submit order).
package com.alipay.mobile.framework.service.common;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskScheduleService {
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, r -> {
        Thread thread = new Thread(r, "TaskScheduleService");
        thread.setDaemon(true);
        return thread;
    });
    private final OrderedExecutor orderedExecutor = new OrderedExecutor();

    public ScheduledFuture<?> schedule(Runnable runnable, String name, long delay, TimeUnit unit) {
        return scheduler.schedule(runnable, delay, unit);
    }

    public OrderedExecutor acquireOrderedExecutor() {
        return orderedExecutor;
    }

    public static class OrderedExecutor {
        private final Map<String, ExecutorService> executors = new HashMap<>();

        public synchronized void submit(String key, Runnable runnable) {
            ExecutorService executor = executors.get(key);
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor(r -> {
                    Thread thread = new Thread(r, "OrderedExecutor-" + key);
                    thread.setDaemon(true);
                    return thread;
                });
                executors.put(key, executor);
            }
            executor.submit(runnable);
        }
    }
}
