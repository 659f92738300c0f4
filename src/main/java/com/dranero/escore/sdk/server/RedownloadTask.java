/*
 * Starts a clean download on a worker thread. It deletes any leftover file at the target path,
 * then registers and starts the DownloadRecord, then hands downloadInfo to Engine. Registering
 * first puts the record in sessionTable before any progress arrives, so a pause or cancel during
 * startup finds it. Failures are only logged.
 */
package com.dranero.escore.sdk.server;

import android.content.Context;

import com.AlsaLia.net.engine.Engine;
import com.AlsaLia.net.engine.EngineConstants;
import com.dranero.escore.sdk.widget.WallInfo;

import java.io.File;

class RedownloadTask implements Runnable {

    private final WallInfo info;
    private final Context context;

    RedownloadTask(WallInfo info, Context context) {
        this.info = info;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            File dir = new File(info.downloadInfo.mDestination + info.downloadInfo.mFileName);
            if (dir.exists()) {
                dir.delete();
            }
            AdDownloader.startDownload(this.context, this.info);
            Engine.getInstance().addDownloadTask(this.info.downloadInfo, EngineConstants.defaultLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
