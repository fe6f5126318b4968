package com.seldenix.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class MainThreadExecutor {

	// Runs at once when already on the main thread, otherwise posts it there.
	public static void execute(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			post(runnable);
		}
	}

	// Always queued, so it runs after the current main-thread work.
	public static void post(Runnable runnable) {
		// A new Handler is made per call. All of them share the main looper, so posted runnables
		// keep their order.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
