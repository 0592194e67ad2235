/*
 * Stand-in for the vendor thread-pool library (com.mothreadpoollibrary): a pool built by its
 * Builder that runs the tasks handed to it.
 */
package com.mothreadpoollibrary;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    private final ExecutorService executor;

    private ThreadPoolManager(ExecutorService executor) {
        this.executor = executor;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static class Builder {

        /** Every cached pool shares one executor: idle threads are reused, new ones made on demand. */
        private static final ExecutorService CACHED = Executors.newCachedThreadPool();

        private final ExecutorService executor;

        private Builder(ExecutorService executor) {
            this.executor = executor;
        }

        public static Builder cached() {
            return new Builder(CACHED);
        }

        public ThreadPoolManager create() {
            return new ThreadPoolManager(executor);
        }
    }
}
