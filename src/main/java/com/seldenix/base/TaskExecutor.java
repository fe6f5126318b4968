/*
 * Lazily creates one shared fixed thread pool sized to the processor count, or 2 if the count is
 * not positive, and runs every submitted task on that pool.
 */
package com.seldenix.base;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
	private static ExecutorService executor;

	private static Executor getExecutor() {
		if (executor == null) {
			synchronized (TaskExecutor.class) {
				if (executor == null) {
					int processors = Runtime.getRuntime().availableProcessors();
					if (processors <= 0) {
						processors = 2;
					}
					executor = Executors.newFixedThreadPool(processors);
				}
			}
		}
		return executor;
	}

	public static void execute(Runnable runnable) {
		getExecutor().execute(runnable);
	}
}
