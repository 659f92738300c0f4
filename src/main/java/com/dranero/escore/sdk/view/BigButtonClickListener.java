/*
 * Click handler for the detail screen's large button that passes the shown entry to the downloader
 * when the entry's state allows it.
 */
package com.dranero.escore.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.server.AdDownloader;
import com.dranero.escore.sdk.widget.WallInfo;

class BigButtonClickListener implements View.OnClickListener {
    private final WallInfo wallInfo;
    private final Context context;

    BigButtonClickListener(DetailView parent, WallInfo wallInfo, Context context) {
        this.parent = parent;
        this.wallInfo = wallInfo;
        this.context = context;
    }

    final DetailView parent;

    @Override
    public void onClick(View v) {
        // Order matters: resetting state 2 to 0 before the next test lets it fall through to
        // handleClick, so states 2, 0 and 3 all trigger it and every other state is ignored.
        if (wallInfo.state == 2) {
            wallInfo.state = 0;
            DownloadCache.sessionTable.remove(String.valueOf(wallInfo.id));
        }
        if (wallInfo.state == 0 || wallInfo.state == 3) {
            AdDownloader.init((Handler) null).handleClick(context, wallInfo);
        }
    }
}
