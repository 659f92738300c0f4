/*
 * Closes the app wall activity when its message arrives. setActivity replaces the target, a null
 * target does nothing, and anything thrown while finishing is ignored.
 */
package com.qq.e.appwall;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.BaseController;
import com.qq.e.comm.MessageHandler;

public final class ActivityCloseHandler implements MessageHandler {

	private AppwallActivity activity;

	protected ActivityCloseHandler(AppwallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handle(Uri uri, BaseController controller, WebView webView) {
		try {
			if (this.activity != null)
				this.activity.finish();
		} catch (Throwable throwable) {
		}
	}

	protected final void setActivity(AppwallActivity activity) {
		this.activity = activity;
	}
}
