/*
 * Debounces gallery scrolling. It waits a second, and if the selection has not moved, it queues
 * the selected URL plus its neighbours in preloadUrls and posts message 1 so that DialogHandler
 * starts their downloads.
 */
package com.mj.ad2;

import android.os.Message;

/**
 * 预加载下载图片资源
 */
final class PreloadTask implements Runnable {
    
    private RecommendDialog dialog;
    
    PreloadTask(RecommendDialog recommendDialog) {
        this.dialog = recommendDialog;
    }
    
    @Override
    public void run() {
        try {
            int current = this.dialog.selectedPosition;
            // The position is captured before the sleep; a later selection changes
            // dialog.selectedPosition, and this task then does nothing.
            Thread.sleep(1000);
            
            if (current == this.dialog.selectedPosition) {
                this.dialog.preloadUrls.add((String) this.dialog.items.get(this.dialog.selectedPosition));
                // The edge checks keep the neighbour index in range; for example, position 0 of 5
                // items queues only 0 and 1, and position 4 queues 4 and 3.
                if (this.dialog.selectedPosition != 0 && this.dialog.items.get(this.dialog.selectedPosition - 1) != null) {
                    this.dialog.preloadUrls.add((String) this.dialog.items.get(this.dialog.selectedPosition - 1));
                }
                if (this.dialog.selectedPosition != this.dialog.items.size() - 1 && this.dialog.items.get(this.dialog.selectedPosition + 1) != null) {
                    this.dialog.preloadUrls.add((String) this.dialog.items.get(this.dialog.selectedPosition + 1));
                }
                Message msg = new Message();
                msg.what = 1;
                this.dialog.imageHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
