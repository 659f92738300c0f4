/*
 * A lazily created singleton that the download engine calls back into. It supplies the engine's
 * configuration and reacts to finished downloads, and it ignores every other engine notification.
 * getInstance builds the instance on its first call and returns that same object afterwards.
 */
package com.dranero.escore.sdk.http;

import com.AlsaLia.net.engine.AppApiInterface;
import com.AlsaLia.net.engine.EngineConfigInfo;
import com.AlsaLia.net.engine.LogUtil;
import com.AlsaLia.net.engine.download.DownloadInfo;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.server.AdDownloader;

import java.util.List;

public class EngineApi implements AppApiInterface {
    private static EngineApi instance = null;

    public static EngineApi getInstance() {
        if (instance == null) {
            instance = new EngineApi();
        }
        return instance;
    }

    @Override
    public EngineConfigInfo getEngineConfigInfo() {
        EngineConfigInfo engineConfigInfo = null;
        // If the EngineConfigInfo constructor throws, the error is logged and the engine receives
        // null.
        try {
            String path = "/ScoreDownloads/.Log/";
            engineConfigInfo = new EngineConfigInfo(path, SdkConfig.appName, 3);
        } catch (Exception e) {
            LogUtil.error("[ERR]", "getEngineConfigInfo: " + e);
        }

        return engineConfigInfo;
    }

    @Override
    public void notifyDownloadFinish(DownloadInfo downloadInfo) {
        // The finished task is handed to AdDownloader.pauseDownload by its id. The error,
        // engine-close, task-list and app callbacks below do nothing.
        AdDownloader.pauseDownload(downloadInfo.mId);
    }

    @Override
    public void notifyDownloadError(DownloadInfo downloadInfo, int errorType) {
    }

    @Override
    public void notifyAppEngineClose(List downloadInfo) {
    }

    @Override
    public void notifyQdaTasksToDownload(List downloadInfo, boolean isAllTasks) {
    }

    @Override
    public void notifyApp(DownloadInfo msgInfo) {
    }
}
