/*
 * Records the selected gallery position on the dialog and starts a PreloadTask thread for each
 * selection; the task acts only if the selection is unchanged a second later.
 */
package com.mj.ad2;

import android.view.View;
import android.widget.AdapterView;

/**
 * 画廊项目选择监听
 */
final class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    
    private RecommendDialog dialog;
    GalleryItemSelectedListener(RecommendDialog recommendDialog) {
        this.dialog = recommendDialog;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        dialog.selectedPosition = position;
        
        // Every selection starts its own thread, and superseded threads simply find the position
        // changed and exit.
        PreloadTask task = new PreloadTask(dialog);
        Thread handlerThread = new Thread(task);
        handlerThread.start();
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    
}
