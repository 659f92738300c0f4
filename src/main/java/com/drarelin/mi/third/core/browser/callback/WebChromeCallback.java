package com.drarelin.mi.third.core.browser.callback;

import android.content.Context;
import android.webkit.WebView;

/**
 * The host of a WebView's chrome client.
 */
public interface WebChromeCallback {

	/**
	 * @return the context that JS dialogs and prompts are shown in; null shows none
	 */
	public Context getDialogHost();

	/**
	 * @return the listener of the page's progress and title, or null
	 */
	public ProgressListener getProgressListener();

	public interface ProgressListener {

		public void onProgressChanged(WebView view, int newProgress);

		public void onReceivedTitle(WebView view, String title);
	}
}
