package net.bradavo.show;

/**
 * 一个下载线程负责的区段，对应download_info表的一行
 */
public class DownloadInfo {
	private int threadId;// 下载线程的id
	private int startPos;// 开始点
	private int endPos;// 结束点
	private int compeleteSize;// 完成度
	private int maxSize;// 文件总大小
	private String url;// 下载地址

	public DownloadInfo(int threadId, int startPos, int endPos,
			int compeleteSize, int maxSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.maxSize = maxSize;
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public String getUrl() {
		return url;
	}
}
