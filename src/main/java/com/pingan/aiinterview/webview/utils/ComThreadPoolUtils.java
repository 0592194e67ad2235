/*
 * Runs tasks on one process-wide cached thread pool, which reuses idle threads and creates new
 * ones when none are free.
 */
package com.pingan.aiinterview.webview.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池工具类
 */
public class ComThreadPoolUtils {

	static ExecutorService mExecutorService = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		mExecutorService.execute(runnable);
	}

}
