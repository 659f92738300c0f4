package com.drarelin.mi.third;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.drarelin.mi.third.ui.AdViewController;
import com.drarelin.mi.third.webcache.AdInfo;

/**
 * 积分墙浏览器：显示OffersPageLauncher.createBrowserIntent传来的AdInfo页面
 */
public class AdBrowser extends Activity {

	private AdViewController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the launcher's extra name is blanked in this code base, so the AdInfo is found by its type
		AdInfo info = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				if (extras.get(key) instanceof AdInfo) {
					info = (AdInfo) extras.get(key);
				}
			}
		}
		if (info == null) {
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		controller = new AdViewController(this, info);
		setContentView(controller.getWebView());
	}

	@Override
	protected void onDestroy() {
		if (controller != null) {
			controller.destroy();
		}
		super.onDestroy();
	}
}
