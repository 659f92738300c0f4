package com.mj.task;

import android.app.Activity;

import com.eldato.android.EldatoRouter;
import com.mj.MjLayout;

import java.util.Calendar;

/**
 * Background loop of a layout: once InitTask has set the rations, it asks for an ad at once and
 * then every INTERVAL ms while canShowAd allows it. It ends with EldatoLayout.clean (shutDown) or
 * when the activity finishes.
 */
public final class RequestLoop implements Runnable {
	private static final long INTERVAL = 30000L;
	private MjLayout layout;

	public RequestLoop(MjLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		long nextRequest = 0;
		while (!EldatoRouter.shutDown) {
			Activity activity = layout.activityRef == null ? null : (Activity) layout.activityRef.get();
			if (layout.activityRef != null && (activity == null || activity.isFinishing())) {
				return;
			}
			long now = Calendar.getInstance().getTimeInMillis();
			if (layout.rationSelector != null && now >= nextRequest && layout.canShowAd()) {
				layout.startTime = now;
				layout.refreshAd();
				layout.isFirstRequest = false;
				nextRequest = now + INTERVAL;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
