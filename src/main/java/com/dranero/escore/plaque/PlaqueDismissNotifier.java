/*
 * When the popup opened through PlaquePopupTask closes, it tells the optional notifier with tag 6
 * and zero scores, matching what LoadDismissListener reports for popups built by AdLoadRunnable.
 */
package com.dranero.escore.plaque;

import android.widget.PopupWindow;

import com.dranero.escore.sdk.widget.UpdateScordNotifier;

class PlaqueDismissNotifier implements PopupWindow.OnDismissListener {

    final PlaquePopupTask manager;

	private final UpdateScordNotifier notifier;

	PlaqueDismissNotifier(PlaquePopupTask manager, UpdateScordNotifier notifier) {
		this.manager = manager;
		this.notifier = notifier;
	}
	
	@Override
	public void onDismiss() {
		if (notifier != null) {
			notifier.updateScoreSuccess(6, 0, 0, "插屏关闭!");
		}
	}
	
}
