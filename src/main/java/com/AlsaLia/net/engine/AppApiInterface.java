/*
 * Callbacks the app implements so the engine can report download progress, finish, errors and
 * shutdown state, and read its EngineConfigInfo.
 */
package com.AlsaLia.net.engine;

import com.AlsaLia.net.engine.download.DownloadInfo;

import java.util.List;

public interface AppApiInterface {
	public void notifyApp(DownloadInfo downloadInfo);
	public void notifyAppEngineClose(List<DownloadInfo> downloadingList);
	public void notifyQdaTasksToDownload(List<DownloadInfo> taskList, boolean isRestart); 
	public EngineConfigInfo getEngineConfigInfo();
	public void notifyDownloadFinish(DownloadInfo downloadInfo);
	public void notifyDownloadError(DownloadInfo downloadInfo, int errorCode);
}
