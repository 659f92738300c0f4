/*
 * Holds an app's average rating as text, a download count and an update timestamp. toString
 * formats them into one bracketed line and falls back to Object's form if formatting throws.
 */
package com.drarelin.mi.third.config.model;

public final class RatingInfo {

	public long getUpdateTime() {
		return this.updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setAverageRating(String averageRating) {
		this.averageRating = averageRating;
	}

	public long getDownloads() {
		return this.downloads;
	}

	public void setDownloads(long downloads) {
		this.downloads = downloads;
	}

	public String getAverageRating() {
		return this.averageRating;
	}

	public String toString() {
		String s = null;
		try {
			s = String.format("AverageRating:[%s],Downloads:[%d],Update:[%d]", new Object[] { this.averageRating,
					Long.valueOf(this.downloads), Long.valueOf(this.updateTime) });
		} catch (Throwable t) {
			s = super.toString();
		}
		return s;
	}

	private String averageRating;
	/**
	 * The download count starts at 0 until setDownloads is called.
	 */
	private long downloads = 0L;
	private long updateTime;
}
