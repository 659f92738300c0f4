/*
 * Shows PlaqueManager's shared popup centred in the anchor's window and redraws the anchor. It
 * must run on the UI thread, where AdLoadRunnable posts it. Any exception, such as one from an
 * anchor whose window is gone, is logged and dropped.
 */
package com.dranero.escore.plaque;

import android.view.Gravity;
import android.view.View;

import com.AlsaLia.net.engine.LogUtil;

class LoadShowRunnable implements Runnable {

    final AdLoadRunnable loader;

	private final View anchor;
	
	LoadShowRunnable(AdLoadRunnable loader, View anchor) {
		this.loader = loader;
		this.anchor = anchor;
	}

	@Override
	public void run() {
		try {
			PlaqueManager.popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
			anchor.postInvalidate();
		} catch (Exception e) {
			LogUtil.error("[ERR]", e.getMessage());
		}
	}

}
