package com.dranero.escore.sdk.view;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.dranero.escore.sdk.widget.WallMessages;

/**
 * Closes WebActivity with the network error text when its page has not finished loading within
 * TIMEOUT milliseconds. Does nothing once the activity is finishing.
 */
class WebTimeoutTask implements Runnable {
	static final long TIMEOUT = 20000;
	final WebActivity activity;

	WebTimeoutTask(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(TIMEOUT);
		} catch (InterruptedException e) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
				if (activity.isFinishing() || content == null || content.getChildCount() == 0) {
					return;
				}
				if (((WebView) content.getChildAt(0)).getProgress() < 100) {
					Toast.makeText(activity, WallMessages.text3, Toast.LENGTH_SHORT).show();
					activity.finish();
				}
			}
		});
	}
}
