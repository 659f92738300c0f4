package com.bravator.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Description: 内置浏览器，打开 Intent 数据中的网址。首次加载时显示加载页，之后页面上方显示加载进度条
 */
public class WQBrowser extends Activity {
	ProgressBar progressBar;
	ProgressBar loadingProgressBar;
	View loadingView;
	View loadedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载完成后的页面：进度条 + 网页
		LinearLayout loaded = new LinearLayout(this);
		loaded.setOrientation(LinearLayout.VERTICAL);
		loadingProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		loaded.addView(loadingProgressBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		WebView webView = new WebView(this);
		loaded.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		loaded.setVisibility(View.INVISIBLE);
		loadedView = loaded;
		// 加载页
		LinearLayout loading = new LinearLayout(this);
		loading.setOrientation(LinearLayout.VERTICAL);
		loading.setGravity(Gravity.CENTER);
		TextView text = new TextView(this);
		text.setText("Loading...");
		loading.addView(text);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		loading.addView(progressBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loadingView = loading;

		FrameLayout root = new FrameLayout(this);
		root.addView(loaded, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.addView(loading, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setContentView(root);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.loadUrl(getIntent().getDataString());
	}
}
