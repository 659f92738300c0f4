/*
 * Handles a tap on an interstitial ad and picks the action from the ad's ad_type. Type 0 opens
 * DetailActivity with the ad in the intent extras. Type 1 hands the ad to WebActivity through the
 * static SdkConfig.selectedWall. Type 3 closes the popup and passes the ad to AdDownloader. Any
 * other type toggles an image and an action button inside PlaqueManager's shared container, and
 * reports the tap on a background thread when the button is expanded.
 */
package com.dranero.escore.plaque;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.server.AdDownloader;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.view.DetailActivity;
import com.dranero.escore.sdk.view.WebActivity;
import com.dranero.escore.sdk.widget.WallInfo;
import com.dranero.escore.config.DownloadCache;

class AdClickListener implements View.OnClickListener {
	
	private final WallInfo info; 
	private final Context context; 
	private final PopupWindow popup;
	
	AdClickListener(WallInfo info, Context context, PopupWindow popup) {
		this.info = info;
		this.context = context;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		if (info.ad_type == 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("wallInfo", info);
			bundle.putInt("adType", 5);
			intent.putExtras(bundle);
			intent.setClass(context, DetailActivity.class);
			context.startActivity(intent);
		}
		else if (info.ad_type == 1) {
			// WebActivity gets the ad from this static field, not from intent extras, so the field
			// has to be set before startActivity.
			SdkConfig.selectedWall = info;
			Intent intent = new Intent();
			intent.setClass(context, WebActivity.class);
			context.startActivity(intent);
		}
		else if(info.ad_type == 3) {
			popup.dismiss();
			// An ad in state 2 is reset to 0 and its session download record is dropped, so the
			// check below sends it back through the downloader instead of ignoring it.
			if(info.state == 2) {
				info.state = 0;
				DownloadCache.sessionTable.remove(String.valueOf(info.id));
			}
			// Only states 0 and 3 reach the downloader; for any other state the tap only closes
			// the popup.
			if(info.state == 0 || info.state == 3) {
				AdDownloader.init((Handler) null).handleClick(context, info);				
			}
		}
		else {
			// The button's visibility works as a toggle; only VISIBLE and GONE are handled, so an
			// INVISIBLE button makes the tap do nothing.
			switch(PlaqueManager.actionButton.getVisibility()) {
				case View.VISIBLE :
					PlaqueManager.actionButton.setVisibility(View.GONE);
					// Index 3 is removed before index 2 because removing 2 first would shift the
					// view at 3 down to 2.
					PlaqueManager.container.removeViewAt(3);
					PlaqueManager.container.removeViewAt(2);
					break;
				case View.GONE :
					// The image is added at index 2 and then the button at 3, so the container
					// must already hold at least two children.
					PlaqueManager.container.addView(PlaqueManager.imageView, 2);
					PlaqueManager.container.addView(PlaqueManager.actionButton, 3);
					PlaqueManager.actionButton.setVisibility(View.VISIBLE);
					// The slide-in is skipped only when the OS version string contains
					// "Android4.1.2"; a null version still animates. It moves from 500 px right to
					// 0 in 200 ms and keeps its end position.
					if (DeviceUtil.getOsVersion() == null || (!DeviceUtil.getOsVersion().contains("Android4.1.2"))) {
						TranslateAnimation translateAnimation = new TranslateAnimation(500, 0, 0, 0);
						translateAnimation.setDuration(200);
						translateAnimation.setFillAfter(true);
						PlaqueManager.actionButton.startAnimation(translateAnimation);
					}
					
					// The tap is reported only on this expand path, never when the button
					// collapses.
					new Thread(new AdClickReportRunnable(this, context, info)).start();
					break;
			}
		}
	}

}
