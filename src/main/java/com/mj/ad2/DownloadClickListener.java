/*
 * When the recommend dialog's download button is tapped, starts MjService with the dialog's
 * downloadUrl and appName, the same extras AdClickListener uses for download ads.
 */
package com.mj.ad2;

import android.content.Intent;
import android.view.View;

import com.mj.MjService;

/**
 * 点击下载按钮的处理方法
 */
final class DownloadClickListener implements View.OnClickListener {
    
    RecommendDialog dialog;
    DownloadClickListener(RecommendDialog recommendDialog) {
        this.dialog = recommendDialog;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(dialog.context, MjService.class);
        intent.putExtra("downloadurl", dialog.downloadUrl);
        intent.putExtra("app_name", dialog.appName);
        dialog.context.startService(intent);
    }
    
}
