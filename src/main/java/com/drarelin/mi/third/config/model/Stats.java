package com.drarelin.mi.third.config.model;

/**
 * Plain holder for a count and a timestamp. Values are stored as given, with no range checks.
 */
public class Stats {

	/**
	 * 获取timestamp
	 * 
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * 设置count
	 * 
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 设置timestamp
	 * 
	 * @param timestamp
	 *            the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * 获取count
	 * 
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	private long timestamp;
	private int count;
}
