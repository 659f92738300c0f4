/*
 * Worker that waits for the background preload to finish and then either builds and shows the
 * interstitial popup or falls back to AdLoadRunnable. Either way it starts the next preload
 * afterward. Popup fields are built on this thread, but showing the popup is handed to the UI
 * thread of the Activity passed in as context.
 */
package com.dranero.escore.plaque;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;

class PlaquePopupTask implements Runnable {
	private final Context context;
	private final UpdateScordNotifier notifier;
	private final int position;
	private final View view;

	PlaquePopupTask(Context context, UpdateScordNotifier notifier, int position, View view) {
		this.context = context;
		this.notifier = notifier;
		this.position = position;
		this.view = view;
	}

	public void run() {
		// Polls once a second until PlaqueDataLoader clears loading; a missing preload or a
		// finished one falls through at once.
		while(PlaqueManager.loading == 1){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (PlaqueManager.imageStream != null) {
			PlaqueManager.popupWindow = new PopupWindow(context);

			PlaqueManager.popupWindow.setFocusable(true);
			// 设置window可触摸
			PlaqueManager.popupWindow.setTouchable(true);
			PlaqueManager.popupWindow.setOutsideTouchable(true);
			PlaqueManager.popupWindow.setBackgroundDrawable(null);

			// The popup uses half the server's image size in dp. For example, a 600x500 ad becomes
			// a 300x250dp view, and the window gets the same size.
			View popupView = PlaqueManager.buildPlaqueView(context,
					PlaqueManager.popupWindow, PlaqueManager.currentInfo,
					PlaqueManager.currentInfo.adimage_width / 2,
					PlaqueManager.currentInfo.adimage_height / 2);
			PlaqueManager.popupWindow.setContentView(popupView);
			PlaqueManager.popupWindow
					.setWidth(DeviceInfo.dpToPx(context,
							PlaqueManager.currentInfo.adimage_width / 2));
			PlaqueManager.popupWindow
					.setHeight(DeviceInfo.dpToPx(context,
							PlaqueManager.currentInfo.adimage_height / 2));

			PlaqueManager.popupWindow
					.setOnDismissListener(new PlaqueDismissNotifier(this,
							notifier));

			((Activity) context).runOnUiThread(new PopupShowRunnable(this, view));
			// Success is reported as soon as the show is scheduled, before it has run.
			if (notifier != null)
				notifier.updateScoreSuccess(5,
						0, 0, "插屏加载成功!");
			new Thread(new PlaqueReportRunnable(this, context)).start();
			// Clearing loadState here allows the next loadPlaque call. The preload after it
			// replaces imageStream for the next popup.
			PlaqueManager.loadState = 0;
			PlaqueManager.preloadPlaque(context, position);
		} else {
			// No preloaded image: loading is delegated to AdLoadRunnable and a new preload is
			// started for later calls.
			new Thread(new AdLoadRunnable(this,context, position, notifier, view)).start();
			PlaqueManager.preloadPlaque(context, position);
		}
	}
}
