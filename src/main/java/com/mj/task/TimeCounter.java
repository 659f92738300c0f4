package com.mj.task;

/**
 * Counts the seconds since the SDK first asked for it (the "sn" of each uploaded log).
 */
public final class TimeCounter {
	private static TimeCounter instance;
	private long startTime = System.currentTimeMillis();

	public static synchronized TimeCounter getInstance() {
		if (instance == null) {
			instance = new TimeCounter();
		}
		return instance;
	}

	public long getCount() {
		return (System.currentTimeMillis() - startTime) / 1000;
	}
}
