/*
 * Handles a row's action button. For ad_type 0, state 2 is first reset to 0 and the item's id
 * entry is removed from DownloadCache.sessionTable, so the tap proceeds as a fresh start. States 0
 * and 3 then pass the item to AdDownloader, set up with the ShowWallActivity instance's handler.
 * Other ad types store the item in SdkConfig.selectedWall and open WebActivity.
 */
package com.dranero.escore.scorewall;

import android.content.Intent;
import android.view.View;

import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.server.AdDownloader;
import com.dranero.escore.sdk.view.WebActivity;
import com.dranero.escore.sdk.widget.WallInfo;

class WallItemClickListener implements View.OnClickListener {
    final WallAdapter adapter;
    private final WallInfo info;

    WallItemClickListener(WallAdapter wallAdapter, WallInfo info) {
        this.adapter = wallAdapter;
        this.info = info;
    }

    public void onClick(View v) {
        if (info.ad_type == 0) {
            if (info.state == 2) {
                info.state = 0;
                DownloadCache.sessionTable.remove(String
                        .valueOf(info.id));
            }


            if (info.state == 0
                    || info.state == 3) {
                ShowWallActivity wall = ShowWallActivity.getInstance();
                AdDownloader.init(wall.handler).handleClick(adapter.context,info);
            }
        } else {
            SdkConfig.selectedWall = info;
            Intent intent = new Intent();
            intent.setClass(adapter.context, WebActivity.class);
            adapter.context.startActivity(intent);


        }
    }
}
