/*
 * Reacts to a package appearing on the device. Holding the table's lock, it looks for a paused
 * (state 2) record whose package name matches, ignoring case. If one matches and the package
 * opens, the download is cancelled, the score award runs on this thread when allowed, and the UI
 * receives what=3.
 */
package com.dranero.escore.sdk.server;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.YjfSDK;
import com.dranero.escore.sdk.widget.WallInfo;

import java.util.Enumeration;

class ResumeTask implements Runnable {

    private final String packageName;
    private final Context context;

    ResumeTask(String packageName, Context context) {
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public void run() {
        synchronized (DownloadCache.sessionTable) {
            try {
                final Enumeration keys = DownloadCache.sessionTable.keys();
                int isResume = 0;
                // These objects are only placeholders. When several records match, the last one
                // enumerated is used.
                WallInfo info = new WallInfo();
                WallInfo hasInstallWall = new WallInfo();
                while (keys.hasMoreElements()) {
                    info = ((DownloadRecord) DownloadCache.sessionTable.get(keys.nextElement())).info;
                    if ((info.packageName.equalsIgnoreCase(this.packageName)) && (info.state == 2)) {
                        isResume++;
                        hasInstallWall = info;
                    }
                }
                // Passing status 1 stops checkInstalled from starting its own award thread, so the
                // award below runs once.
                if ((isResume > 0) && (AdDownloader.checkInstalled(context, hasInstallWall, 1))) {
                    AdDownloader.cancelDownload(hasInstallWall.id);
                    final ScoreService score = new ScoreService();
                    // The listener is attached only when the SDK object exists. Otherwise the
                    // award runs with no listener.
                    if (YjfSDK.instance != null) {
                        score.setListener(YjfSDK.instance.getUpdateScordNotifier());
                    }
                    // For page_type 0 the award needs signStatus of at least isDownload and
                    // isDownload not -1. For example, isDownload 3 needs signStatus 3 or more, and
                    // isDownload 0 passes whenever signStatus is 0 or above. Other page types only
                    // need isDownload not -1.
                    if (hasInstallWall.page_type == 0) {
                        if ((SdkConfig.signStatus > (hasInstallWall.isDownload - 1)) && (hasInstallWall.isDownload != -1)) {
                            score.addScore(this.context, hasInstallWall);
                        }
                    } else if (hasInstallWall.isDownload != -1) {
                        score.addScore(this.context, hasInstallWall);
                    }
                    if (AdDownloader.handler != null) {
                        final Message msg = Message.obtain();
                        msg.what = 3;
                        Bundle b = new Bundle();
                        b.putLong("mId", hasInstallWall.id);
                        msg.setData(b);
                        AdDownloader.handler.sendMessage(msg);
                    }
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }
}
