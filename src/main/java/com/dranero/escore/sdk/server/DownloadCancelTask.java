/*
 * Cancels one download on a worker thread. It finds the record by id, stops its notification loop,
 * and then, depending on WallInfo.state, informs the UI and deletes the partial file. The record
 * always leaves DownloadCache.sessionTable at the end, so a later click starts a fresh download.
 */
package com.dranero.escore.sdk.server;

import android.os.Bundle;
import android.os.Message;

import com.dranero.escore.config.DownloadCache;

class DownloadCancelTask implements Runnable {

    private final int wallId;

    DownloadCancelTask(int wallId) {
        this.wallId = wallId;
    }

    @Override
    public void run() {
        try {
            final DownloadRecord rec = (DownloadRecord) DownloadCache.sessionTable.get(String.valueOf(this.wallId));
            if (rec != null) {
                // Clearing running ends the DownloadRecord loop after its current 900 ms sleep.
                // That thread then cancels its own notification.
                rec.running = false;
                // paused
                if ((rec.info.state == 2) && (AdDownloader.handler != null)) {
                    Message msg2 = Message.obtain();
                    msg2.what = 2;
                    Bundle b2 = new Bundle();
                    b2.putLong("mId", this.wallId);
                    msg2.setData(b2);
                    AdDownloader.handler.sendMessage(msg2);
                }


                // States 0 and 1 both remove the engine task and the file and send what=0. State 1
                // is also reset to 0 so the entry reads as idle again. A state 3 record is only
                // removed from the table.
                if (rec.info.state == 0) {
                    DownloadCache.sessionTable.remove(String.valueOf(rec.info.id));
                    AdDownloader.deleteDownloadFile(rec.info.downloadInfo);
                    if (AdDownloader.handler != null) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        Bundle b = new Bundle();
                        b.putLong("mId", this.wallId);
                        msg.setData(b);
                        AdDownloader.handler.sendMessage(msg);
                    }
                }

                // downloading: drop the task and reset the state
                if (rec.info.state == 1) {
                    DownloadCache.sessionTable.remove(String.valueOf(rec.info.id));
                    AdDownloader.deleteDownloadFile(rec.info.downloadInfo);
                    rec.info.state = 0;
                    if (AdDownloader.handler != null) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        Bundle b = new Bundle();
                        b.putLong("mId", this.wallId);
                        msg.setData(b);
                        AdDownloader.handler.sendMessage(msg);
                    }
                }
                // Runs for every state. Removing a key that is already gone does nothing.
                DownloadCache.sessionTable.remove(String.valueOf(this.wallId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
