package com.umeng.update;

/** Stand-in for the Umeng update SDK (outside code): end of an update download. */
public interface UmengDownloadListener {
	void OnDownloadEnd(int result);
}
