package com.drarelin.mi.third.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drarelin.mi.third.common.net.NetworkUtil;
import com.drarelin.mi.third.core.ad.js.bridge.JsBridge;
import com.drarelin.mi.third.core.browser.callback.WebChromeCallback;
import com.drarelin.mi.third.core.browser.callback.WebPageCallback;
import com.drarelin.mi.third.offers.wall.OffersWallCallback;
import com.drarelin.mi.third.webcache.ActionResult;
import com.drarelin.mi.third.webcache.AdActionHandler;
import com.drarelin.mi.third.webcache.AdInfo;
import com.drarelin.mi.third.webcache.AdInfoExtended;
import com.drarelin.mi.third.webview.WebViewHelper;

/**
 * 广告页面：带SDK的chrome/page client和JS行为桥的WebView，由AdBrowser或对话框显示
 */
public class AdViewController implements WebChromeCallback, WebPageCallback, AdActionHandler, OffersWallCallback {

	private Context context;
	private WebView webView;
	private String token;
	private boolean pageFailed = false;

	@SuppressLint("SetJavaScriptEnabled")
	public AdViewController(Context context, AdInfo info) {
		this.context = context;
		WebViewHelper.initPlatform(context);
		webView = new WebView(context);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		WebViewHelper.applyExtraSettings(context, ws);
		webView.setWebChromeClient(WebViewHelper.createChromeClient(context, this));
		webView.setWebViewClient(WebViewHelper.createWebViewClient(this));
		token = JsBridge.getInstance().attach(webView, info.getActionFactory(), this, this);
		webView.loadUrl(info.getUrl());
	}

	public WebView getWebView() {
		return webView;
	}

	public void destroy() {
		JsBridge.getInstance().detach(token);
		webView.destroy();
	}

	/**
	 * 以对话框显示页面；对话框关闭时释放页面
	 */
	public static Dialog createDialog(Context ctx, AdInfoExtended info) {
		final AdViewController controller = new AdViewController(ctx, info);
		Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int w = info.getWidth() > 0 ? info.getWidth() : (int) (dm.widthPixels * info.getWidthRatio());
		int h = info.getHeight() > 0 ? info.getHeight() : (int) (dm.heightPixels * info.getHeightRatio());
		dialog.setContentView(controller.getWebView(), new ViewGroup.LayoutParams(w, h));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				controller.destroy();
			}
		});
		return dialog;
	}

	/**
	 * JS对话框只在Activity中显示
	 */
	public Context getDialogHost() {
		return context instanceof Activity ? context : null;
	}

	public ProgressListener getProgressListener() {
		return null;
	}

	public void onWebPageStarted(WebView view, String url, Bitmap favicon) {
		pageFailed = false;
	}

	public void onWebPageFinished(WebView view, String url) {
	}

	public void onWebReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		pageFailed = true;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * @return Success when the page loaded without error and the network is up, else Failed
	 */
	public ActionResult queryStatus(int kind) {
		try {
			return !pageFailed && NetworkUtil.isNetworkAvailable(context) ? ActionResult.Success : ActionResult.Failed;
		} catch (Throwable t) {
			return ActionResult.Exception;
		}
	}

	/**
	 * @return false once the hosting Activity is finishing
	 */
	public boolean canShowAdNow() {
		return !(context instanceof Activity) || !((Activity) context).isFinishing();
	}
}
