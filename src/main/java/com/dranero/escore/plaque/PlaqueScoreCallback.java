/*
 * Callback given to SDK init by PlaqueManager.showPlaque. It holds the original request so a
 * successful init can continue straight into loadPlaque.
 */
package com.dranero.escore.plaque;

import android.content.Context;
import android.view.View;

import com.dranero.escore.sdk.widget.UpdateScordNotifier;

class PlaqueScoreCallback implements UpdateScordNotifier {
	private final Context context;
	private final View view;
	private final int position;
	private final UpdateScordNotifier notifier;

	PlaqueScoreCallback(Context context, View view, int position,
			UpdateScordNotifier notifier) {
		this.context = context;
		this.view = view;
		this.position = position;
		this.notifier = notifier;
	}

	/**
	 * Ignores the values it receives and always reports code 5 and 400 to the caller's notifier,
	 * if one was given.
	 */
	public void updateScoreFailed(int direct, int resultCode, String msg) {
		if (notifier != null)
			notifier.updateScoreFailed(5, 400,
					"初始化异常!");
	}

	/**
	 * Init succeeded, so the saved request resumes with the same context, view, status and
	 * notifier.
	 */
	public void updateScoreSuccess(int status, int direct, int scoreTotal,
			String msg) {
		PlaqueManager.loadPlaque(context, view, position, notifier);
	}
}
