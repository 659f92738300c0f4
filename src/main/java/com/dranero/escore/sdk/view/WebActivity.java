/*
 * Shows a web-type ad by loading the ad_url of SdkConfig.selectedWall in a full-screen WebView
 * with JavaScript enabled. The activity finishes at once if the WallInfo is missing, the URL is
 * null or blank, or there is no network. WebClient and WebTimeoutTask receive this activity. The
 * back key walks the WebView's history before closing the page.
 */
package com.dranero.escore.sdk.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.widget.WallInfo;

/**
 * 用于webview页面加载
 * 
 */
public class WebActivity extends Activity {

	private WebView webView;

	/**
	 * Stays 0 unless a load starts; it is set just before the WebView is created.
	 */
	private long loadStartTime = 0;

	// 产品信息
	WallInfo wallInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Handed over through a static field by DetailSDK.gotoDetail rather than through intent
		// extras, so it holds the wall selected most recently.
		wallInfo = SdkConfig.selectedWall;
		if (wallInfo == null || null == wallInfo.ad_url
				|| wallInfo.ad_url.trim().equals("")
				|| !DeviceInfo.isNetworkAvailable(getApplicationContext())) {
			this.finish();
		} else {
			loadStartTime = System.currentTimeMillis();
			webView = new WebView(getApplicationContext());
			webView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			setContentView(webView);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(wallInfo.ad_url);
			webView.setWebViewClient(new WebClient(this));
		}
		// The timeout task starts in both branches, including when finish has already been called.
		new Thread(new WebTimeoutTask(this)).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Back is consumed in both cases; every other key returns false and is left unhandled
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack())
				webView.goBack();
			else
				finish();
			result = true;
		}
		return result;
	}
}
