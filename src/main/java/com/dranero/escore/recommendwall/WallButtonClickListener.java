/*
 * Handles a tap on a row's action button. Items with ad_type 0 go to AdDownloader's click
 * handling, and every other item is opened in WebActivity.
 */
package com.dranero.escore.recommendwall;

import android.content.Intent;
import android.view.View;

import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.server.AdDownloader;
import com.dranero.escore.sdk.view.WebActivity;
import com.dranero.escore.sdk.widget.WallInfo;

class WallButtonClickListener implements View.OnClickListener {
    final WallAdapter adapter;
    private final WallInfo info;

    WallButtonClickListener(WallAdapter adapter, WallInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (info.ad_type == 0) {
            // State 2 is reset to 0 and its session entry, keyed by the id as a string, is
            // removed, so the check below then hands the item to handleClick. State 1 does
            // nothing.
            if (info.state == 2) {
                info.state = 0;
                DownloadCache.sessionTable.remove(String.valueOf(info.id));
            }

            if (info.state == 0
                    || info.state == 3) {
                AdDownloader.init(ShowWallRecommendActivity.currentActivity.handler)
                        .handleClick(adapter.context, info);
            }
        } else {
            // WebActivity gets no extras, so the item must be placed in SdkConfig.selectedWall
            // before startActivity.
            SdkConfig.selectedWall = info;
            Intent intent = new Intent();
            intent.setClass(adapter.context, WebActivity.class);
            adapter.context.startActivity(intent);
        }
    }

}
