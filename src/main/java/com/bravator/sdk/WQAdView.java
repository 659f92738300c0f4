package com.bravator.sdk;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravator.sdk.adview.support.AdLayoutManager;

/**
 * Description: WQ 广告视图。内含三个网页视图：两个显示广告，一个不可见的运行广告页脚本并提供 js 桥；
 * 广告页的事件经 AdMessageHandler 在主线程交给 WQAdEventListener
 */
public class WQAdView extends RelativeLayout {
	private static final String TAG = "WQAdView";

	AdView2[] adViews;
	WQAdEventListener adListener;
	final LogoView logoView = new LogoView();
	private final AdMessageHandler handler;
	private AdLayoutManager layoutManager;

	public WQAdView(Activity activity) {
		super(activity);
		handler = new AdMessageHandler(this);
	}

	/**
	 * 生成网页视图并请求广告
	 *
	 * @param appId       广告位Id
	 * @param publisherId 账号
	 */
	public void init(String appId, String publisherId) {
		layoutManager = new AdLayoutManager(this);
		adViews = layoutManager.createWebViews();
		layoutManager.loadAd(appId, publisherId, "android", Build.VERSION.RELEASE);
	}

	public void setAdEventListener(WQAdEventListener listener) {
		adListener = listener;
	}

	/** 关闭广告：释放网页视图并通知 */
	public void closeAdView() {
		if (layoutManager != null) {
			layoutManager.release();
		}
		notifyAdDismiss();
	}

	void showAdView() {
		handler.sendEmptyMessage(1006);
	}

	/** 两个默认广告页都加载失败 */
	void handleLoadFailure() {
		notifyAdFailed();
	}

	boolean isLayoutInWindow() {
		return layoutManager != null && layoutManager.isFullyVisible(this);
	}

	boolean isLayoutViewable() {
		return isLayoutInWindow() && !layoutManager.isCovered(this);
	}

	void notifyAdReceived() {
		handler.sendEmptyMessage(1005);
		handler.sendEmptyMessage(1002);
	}

	void notifyAdFailed() {
		handler.sendEmptyMessage(1003);
	}

	void notifyAdLoadTimeout() {
		notifyAdFailed();
	}

	void notifyAdDismiss() {
		handler.sendEmptyMessage(1007);
	}

	void notifyAdClick() {
		handler.sendEmptyMessage(1008);
	}

	void notifyAdView() {
		handler.sendEmptyMessage(1010);
	}

	void notifyAdClickFail() {
		Log.w(TAG, "ad click failed");
	}

	void notifyAdViewFail() {
		Log.w(TAG, "ad view failed");
	}

	/** 广告商标（关闭按钮），点击关闭广告 */
	final class LogoView {
		private Button button;

		void show() {
			if (button == null) {
				button = AdLayoutManager.createBrandButton(getContext(), true, WQAdView.this);
				button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						closeAdView();
					}
				});
			}
		}
	}
}
