/*
 * Runs submitted jobs on one shared cached thread pool, reached through a lazily created
 * singleton. Idle threads are reused and new ones are made on demand, so a job never waits behind
 * a long-running one.
 */
package com.example.gzsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide worker pool for fire-and-forget jobs (commands, screenshots, the mic loop).
 * A cached pool, because some jobs (TalkMic) run for as long as a talk lasts.
 */
public class ThreadManager {

    private static volatile ThreadManager instance;

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    private final ExecutorService pool = Executors.newCachedThreadPool();

    public void execute(Runnable runnable) {
        if (runnable != null) {
            // A null job is silently ignored. The pool is never shut down.
            pool.execute(runnable);
        }
    }
}
