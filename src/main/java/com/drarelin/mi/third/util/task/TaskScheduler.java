package com.drarelin.mi.third.util.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class TaskScheduler {

	private static TaskScheduler instance;

	public static synchronized TaskScheduler getInstance() {
		if (instance == null) {
			instance = new TaskScheduler();
		}
		return instance;
	}

	/**
	 * @return true if the task was queued on the main thread
	 */
	public boolean post(Runnable task) {
		return new Handler(Looper.getMainLooper()).post(task);
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
