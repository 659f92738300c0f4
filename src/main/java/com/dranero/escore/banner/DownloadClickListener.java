/*
 * Click handler for the banner's open or download button. It passes the ad to AdDownloader after
 * turning state 2 back into 0 and dropping its cached record, so that download restarts too.
 */
package com.dranero.escore.banner;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.server.AdDownloader;
import com.dranero.escore.sdk.widget.WallInfo;

class DownloadClickListener implements View.OnClickListener {
	private final WallInfo wallInfo;
	private final Context context;

	DownloadClickListener(WallInfo wallInfo, Context context) {
		this.wallInfo = wallInfo;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (wallInfo.state == 2) {
			wallInfo.state = 0;
			DownloadCache.sessionTable.remove(String.valueOf(wallInfo.id));

		}
		// Any other state leaves the click without effect.
		if (wallInfo.state == 0 || wallInfo.state == 3) {
			AdDownloader.init((Handler) null).handleClick(context, wallInfo);
		}
	}
}
