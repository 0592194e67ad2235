package com.pingan.core.im.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared worker pools: one for the IM core's background jobs and one for work started from the
 * UI (server calls and database jobs whose results go back to a screen).
 */
public class ThreadPools {

    public static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();

    public static final ExecutorService UI_THREAD_EXECUTOR = Executors.newFixedThreadPool(3);

    public static void execute(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
