/*
 * Shows PlaqueManager's shared popup centred in the anchor's window for PlaquePopupTask, on the UI
 * thread. Any exception, such as one from an anchor whose window is gone, is logged and dropped.
 */
package com.dranero.escore.plaque;

import android.view.Gravity;
import android.view.View;

import com.AlsaLia.net.engine.LogUtil;

class PopupShowRunnable implements Runnable {

    final PlaquePopupTask manager;

	private final View anchor;
	
	PopupShowRunnable(PlaquePopupTask manager, View anchor) {
		this.manager = manager;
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
