/*
 * Hands out one process-wide fixed thread pool, created lazily on the first getInstance call;
 * every caller's execute goes to that same executor.
 */
package cn.melreza.app.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work.
 */
public class ThreadPoolManager {
    private static volatile ThreadPoolManager instance;
    private final ExecutorService executor;

    private ThreadPoolManager() {
        // The pool gets at least two threads: one core gives 2, eight cores give 8.
        int size = Math.max(2, Runtime.getRuntime().availableProcessors());
        executor = Executors.newFixedThreadPool(size);
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                // Checked again under the lock, so two threads that both saw null create only one
                // pool; the field is volatile, so other threads see the built instance.
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
