/*
 * Closes the popup and passes a downloadable ad to AdDownloader with no handler, the same steps
 * AdClickListener takes for ad type 3.
 */
package com.dranero.escore.plaque;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.server.AdDownloader;
import com.dranero.escore.sdk.widget.WallInfo;

class WallItemClickListener implements View.OnClickListener {

	private final PopupWindow popup;
	private final WallInfo info;
	private final Context context;
	
	WallItemClickListener(PopupWindow popup, WallInfo info, Context context) {
		this.popup = popup;
		this.info = info;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
		// State 2 is reset to 0 and its session record, keyed by the id as a string, is removed,
		// so the check below starts the download again.
		if(info.state == 2) {
			info.state = 0;
			DownloadCache.sessionTable.remove(String.valueOf(info.id));
		}
		// Only states 0 and 3 reach the downloader; for other states the click only closes the
		// popup.
		if(info.state == 0 || info.state == 3) {
			AdDownloader.init((Handler) null).handleClick(context, info);				
		}
	}
	
}
