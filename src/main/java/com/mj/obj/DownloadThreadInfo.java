package com.mj.obj;

/**
 * One download thread's byte range of a url and how much of it is done, as kept in download_info.
 */
public final class DownloadThreadInfo {
	private int threadId;
	private int startPos;
	private int endPos;
	private int completeSize;
	private String url;

	public DownloadThreadInfo(int threadId, int startPos, int endPos, int completeSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.url = url;
	}

	public final int getThreadId() {
		return this.threadId;
	}

	public final int getStartPos() {
		return this.startPos;
	}

	public final int getEndPos() {
		return this.endPos;
	}

	public final int getCompleteSize() {
		return this.completeSize;
	}

	public final String getUrl() {
		return this.url;
	}
}
