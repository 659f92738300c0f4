package com.bravator.sdk.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bravator.sdk.adview.support.DownloadManager;

/**
 * 下载文件（APK）到 SD 卡，文件名取自网址路径
 */
public final class ApkDownloader {
	private Context context;

	public ApkDownloader(Context context) {
		this.context = context;
	}

	public ApkDownloader(WebView webView, Context context) {
		this(context);
	}

	@JavascriptInterface
	public final void wqDownload(final String url) {
		String path = url.split("\\?")[0];
		final String fileName = path.substring(path.lastIndexOf('/') + 1);
		// js 桥的调用来自其他线程，下载管理在主线程
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				DownloadManager.download(context, url, fileName);
			}
		});
	}
}
