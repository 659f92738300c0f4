package net.bradavo.show;

/**
 * 一个下载任务的总体进度
 */
public class LoadInfo {
	private int fileSize;// 文件大小
	private int complete;// 完成度
	private String urlstring;// 下载地址

	public LoadInfo(int fileSize, int complete, String urlstring) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstring = urlstring;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}
}
