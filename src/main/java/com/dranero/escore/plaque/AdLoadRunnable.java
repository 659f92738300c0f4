/*
 * Loads one interstitial ad in the background and builds its PopupWindow in PlaqueManager's shared
 * static fields, then posts the show step to the UI thread. Each outcome goes to the optional
 * notifier with tag 5: code 0 on success, 400 with a message on a network, data or image failure.
 * LoadDismissListener later reports the close as tag 6. After every branch,
 * PlaqueManager.loadState is set back to 0.
 */
package com.dranero.escore.plaque;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.ImageCache;
import com.dranero.escore.sdk.util.PackageHelper;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;
import com.dranero.escore.sdk.widget.WallInfo;

import java.util.List;

class AdLoadRunnable implements Runnable {

    final PlaquePopupTask manager;

	private final Context context;
	private final int mode;
	private final UpdateScordNotifier notifier;

	private final View anchor;
	
	AdLoadRunnable(PlaquePopupTask manager, Context context, int mode, UpdateScordNotifier notifier, View anchor) {
		this.manager = manager;
		this.context = context;
		this.mode = mode;
		this.notifier = notifier;
		this.anchor = anchor;
	}
	
	@Override
	public void run() {
		if(! DeviceInfo.isNetworkAvailable(context)) {
			if (notifier != null) {
				notifier.updateScoreFailed(5, 400, "网络异常!");
			}
		}
		else {
			// Mode 2 asks for page type 2 and every other mode asks for 3, so mode 1 becomes 3.
			int pageType = mode != 2 ? 3 : 2;
			List<WallInfo> adlist = PlaqueManager.fetchAdList(context, -1, 5, pageType);
			if(adlist != null && adlist.size() > 0) {
				// Only the first ad in the list is used; any others are ignored.
				WallInfo info = adlist.get(0);
				PlaqueManager.isInstalled = PackageHelper.isPackageInstalled(context, info.packageName);
				PlaqueManager.imageStream = null;
				// The GIF check looks only at the URL suffix and is case-sensitive, so "a.gif"
				// matches but "a.GIF" does not.
				if(info.adimage_url.endsWith("gif")){
					PlaqueManager.isGif = true;
				}
				else{
					PlaqueManager.isGif = false;
				}
				PlaqueManager.imageStream = ImageCache.loadImageStream(context, info.adimage_url);
				// The popup is built only when the image stream loaded; otherwise the failure is
				// reported and no popup exists.
				if(PlaqueManager.imageStream != null) {
					PlaqueManager.popupWindow = new PopupWindow(context);
					PlaqueManager.popupWindow.setFocusable(true);
					PlaqueManager.popupWindow.setTouchable(true);
					PlaqueManager.popupWindow.setOutsideTouchable(true);
					PlaqueManager.popupWindow.setBackgroundDrawable(null);
					View popupContent = PlaqueManager.buildPlaqueView(context, PlaqueManager.popupWindow, info, info.adimage_width/2, info.adimage_height/2);
					PlaqueManager.popupWindow.setContentView(popupContent);
					PlaqueManager.popupWindow.setWidth(DeviceInfo.dpToPx(context,info.adimage_width/2));
					PlaqueManager.popupWindow.setHeight(DeviceInfo.dpToPx(context,info.adimage_height/2));
					PlaqueManager.popupWindow.setOnDismissListener(new LoadDismissListener(this, notifier));	

					((Activity) context).runOnUiThread(new LoadShowRunnable(this, anchor));
					
					// Success is reported right after the show is posted, so the notifier may hear
					// of it before the popup is on screen. The context must be an Activity for
					// that post.
					if (notifier != null) {
						notifier.updateScoreSuccess(5, 0, 0, "插屏加载成功!");
					}
					
					// The load report runs on its own thread so the network call does not hold up
					// this runnable.
					new Thread(new LoadReportRunnable(this, context, info)).start();
				}
				else {
					if (notifier != null) {
						notifier.updateScoreFailed(5, 400, "获取图片失败!");
					}
				}
			}
			else {
				if (notifier != null) {
					notifier.updateScoreFailed(5, 400, "获取数据失败!");
				}
			}
		}
		// Reached after all the outcomes above, success or failure.
		PlaqueManager.loadState = 0;
	}
	
}
