/*
 * When the loaded interstitial's PopupWindow closes, by a dismiss call or by an outside touch the
 * popup allows, it tells the optional notifier with tag 6 and zero scores.
 */
package com.dranero.escore.plaque;

import android.widget.PopupWindow;

import com.dranero.escore.sdk.widget.UpdateScordNotifier;

class LoadDismissListener implements PopupWindow.OnDismissListener {

    final AdLoadRunnable loader;

	private final UpdateScordNotifier notifier;

	LoadDismissListener(AdLoadRunnable loader, UpdateScordNotifier notifier) {
		this.loader = loader;
		this.notifier = notifier;
	}

	@Override
	public void onDismiss() {
		if (notifier != null) {
			notifier.updateScoreSuccess(6, 0, 0, "插屏关闭!");
		}
	}
	
}
