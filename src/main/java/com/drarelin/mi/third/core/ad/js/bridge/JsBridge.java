package com.drarelin.mi.third.core.ad.js.bridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.drarelin.mi.third.core.ad.ActionFactory;
import com.drarelin.mi.third.util.task.TaskScheduler;
import com.drarelin.mi.third.webcache.ActionCallback;
import com.drarelin.mi.third.webcache.AdActionHandler;
import com.drarelin.mi.third.webcache.response.ResponseProvider;

import java.util.HashMap;

/**
 * The JS action bridge of the ad pages. Each page's WebView is kept under a token; the page calls
 * window.MiJsBridge.invoke(cbID, actionID, params) to run an action of its ActionFactory, and
 * getToken() to learn the token under which callbacks reach it.
 */
public class JsBridge {

	private static JsBridge instance;
	private HashMap views = new HashMap();

	public static synchronized JsBridge getInstance() {
		if (instance == null) {
			instance = new JsBridge();
		}
		return instance;
	}

	/**
	 * Adds the bridge to the page's WebView.
	 * @return the WebView's token
	 */
	public synchronized String attach(WebView view, ActionFactory factory, AdActionHandler handler, ActionCallback callback) {
		String token = Integer.toHexString(System.identityHashCode(view));
		views.put(token, view);
		view.addJavascriptInterface(new Page(token, factory, handler, callback), "MiJsBridge");
		return token;
	}

	public synchronized void detach(String token) {
		views.remove(token);
	}

	/**
	 * Loads the URL (e.g. "javascript:f(1);") into the WebView of that token, on the main thread;
	 * an unknown token does nothing.
	 */
	public void loadUrl(String token, final String url) {
		final WebView view;
		synchronized (this) {
			view = (WebView) views.get(token);
		}
		if (view != null) {
			TaskScheduler.getInstance().post(new Runnable() {
				public void run() {
					view.loadUrl(url);
				}
			});
		}
	}

	/**
	 * The object a page sees as window.MiJsBridge.
	 */
	public static class Page {
		private String token;
		private ActionFactory factory;
		private AdActionHandler handler;
		private ActionCallback callback;

		Page(String token, ActionFactory factory, AdActionHandler handler, ActionCallback callback) {
			this.token = token;
			this.factory = factory;
			this.handler = handler;
			this.callback = callback;
		}

		@JavascriptInterface
		public String getToken() {
			return token;
		}

		/**
		 * @return the action's JSON answer, or null when the factory has no such action
		 */
		@JavascriptInterface
		public String invoke(int cbID, int actionID, String params) {
			ResponseProvider action = factory == null ? null : factory.createAction(cbID, actionID);
			return action == null ? null : action.getResponse(handler, callback, params);
		}
	}
}
