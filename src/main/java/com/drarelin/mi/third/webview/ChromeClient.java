/*
 * A WebChromeClient that cancels JavaScript alert, confirm and prompt dialogs when the callback
 * offers no dialog host, and otherwise uses the platform handling. Progress and title changes are
 * passed to the callback's progress listener when it has one. Errors are swallowed throughout so
 * they do not reach the WebView.
 */
package com.drarelin.mi.third.webview;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.drarelin.mi.third.core.browser.callback.WebChromeCallback;

class ChromeClient extends WebChromeClient {

	ChromeClient(WebChromeCallback listener) {
		super();
		this.listener = listener;
	}

	/**
	 * Returns null if construction throws, so callers must check for null.
	 */
	static ChromeClient create(WebChromeCallback listener) {
		ChromeClient client = null;
		try {
			client = new ChromeClient(listener);
		} catch (Throwable t) {
		}
		return client;
	}

	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		boolean flag = true;
		try {
			// Cancelling the result and returning true tells the WebView the dialog was handled,
			// so the page carries on as if it were dismissed. A null listener throws here, is
			// caught, and the default path runs.
			if (this.listener.getDialogHost() == null) {
				result.cancel();
				return flag;
			}
		} catch (Throwable t) {
		}
		try {
			// If the default handling throws, the result is cancelled so the page is not left
			// waiting for an answer.
			flag = super.onJsAlert(view, url, message, result);
		} catch (Throwable t) {
			try {
				result.cancel();
			} catch (Throwable t2) {
			}
			flag = true;
		}
		return flag;
	}

	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		boolean flag = true;
		try {
			if (this.listener.getDialogHost() == null) {
				result.cancel();
				return flag;
			}
		} catch (Throwable t) {
		}
		try {
			flag = super.onJsConfirm(view, url, message, result);
		} catch (Throwable t) {
			try {
				result.cancel();
			} catch (Throwable t1) {
			}
			flag = true;
		}
		return flag;
	}

	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
			final JsPromptResult result) {
		boolean flag = true;
		// hasHost starts as true, so an error in the host check lets the default prompt handling
		// run.
		boolean hasHost = true;
		try {
			hasHost = this.listener.getDialogHost() != null;
		} catch (Throwable t) {
		}
		if (!hasHost) {
			try {
				result.cancel();
			} catch (Throwable t) {
			}
			return flag;
		}
		try {
			flag = super.onJsPrompt(view, url, message, defaultValue, result);
		} catch (Throwable t) {
			try {
				result.cancel();
			} catch (Throwable t2) {
			}
			flag = true;
		}
		return flag;
	}

	public void onProgressChanged(WebView view, int newProgress) {
		// super runs first and outside the try, so an error from the listener cannot skip the
		// platform handling.
		super.onProgressChanged(view, newProgress);
		try {
			if (this.listener != null && this.listener.getProgressListener() != null) {
				this.listener.getProgressListener().onProgressChanged(view, newProgress);
			}
		} catch (Throwable t) {
		}
	}

	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		try {
			if (this.listener != null && this.listener.getProgressListener() != null) {
				this.listener.getProgressListener().onReceivedTitle(view, title);
			}
		} catch (Throwable t) {
		}
	}

	protected WebChromeCallback listener;
}
