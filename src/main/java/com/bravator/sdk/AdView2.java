package com.bravator.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bravator.sdk.adview.support.JsDialogChromeClient;
import com.bravator.sdk.device.BaseBridge;

import java.util.Locale;

/**
 * Description: WQ 广告的网页视图。不带父视图创建的是不可见的脚本视图（运行广告页与 js 桥）；
 * 带父视图创建的是显示广告的视图，按脚本的要求加载广告并把加载结果回调给脚本。
 * js 桥的调用来自其他线程，视图操作都转到主线程。
 */
public class AdView2 extends WebView {
	public enum ViewState {
		DEFAULT, EXPANDED
	}

	/** 运行回调的脚本视图（脚本视图自身为 null） */
	AdView2 scriptRunner;
	/** 当前加载完成后要回调的脚本函数 */
	String callbackName;
	/** 打开广告网页链接的页面（显示广告的视图为内置浏览器） */
	Class<? extends Activity> urlInterceptor;
	final BaseBridge bridge = new BaseBridge();
	final WebView webView = this;
	/** 页面加载完成后告诉页面的视图设置 */
	String adConfig;
	boolean pageLoaded;
	private String adUrl;
	private ViewState state = ViewState.DEFAULT;
	private boolean changeable;
	private boolean changeLocked;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AdView2(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new AdWebViewClient(this));
		setWebChromeClient(new JsDialogChromeClient());
	}

	public AdView2(Context context, AdView2 scriptRunner) {
		this(context);
		this.scriptRunner = scriptRunner;
		urlInterceptor = WQBrowser.class;
	}

	/** 在页面中运行脚本（页面加载完成后） */
	public void runScript(final String script) {
		handler.post(new Runnable() {
			public void run() {
				if (pageLoaded) {
					loadUrl("javascript:" + script);
				}
			}
		});
	}

	/** 广告的网页链接在内置浏览器中打开；其他链接交给 AdWebViewClient */
	boolean intercept(Uri uri) {
		String path = uri.getPath();
		if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme()) || path != null && path.endsWith(".apk")) {
			return false;
		}
		Intent intent = new Intent(getContext(), urlInterceptor).setData(uri);
		getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

	/** 脚本要求的广告页加载完成后，点击该视图即为点击广告 */
	void handleClickEvent(String url) {
		if (scriptRunner == null || !url.equals(adUrl)) {
			return;
		}
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && getParent() instanceof WQAdView) {
					((WQAdView) getParent()).notifyAdClick();
				}
				return false;
			}
		});
	}

	/** 按脚本要求加载广告页，宽高为像素（负值为 MATCH_PARENT/WRAP_CONTENT） */
	void loadUrl(final String url, final String callback, final int width, final int height) {
		handler.post(new Runnable() {
			public void run() {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				setLayoutParams(params);
				state = width == LayoutParams.MATCH_PARENT || height == LayoutParams.MATCH_PARENT ? ViewState.EXPANDED
						: ViewState.DEFAULT;
				callbackName = callback;
				adUrl = url;
				adConfig = "{width:" + width + ",height:" + height + "}";
				pageLoaded = false;
				loadUrl(url);
			}
		});
	}

	void playAnimation(final Animation animation, final int type) {
		handler.post(new Runnable() {
			public void run() {
				if (type == AnimationJsBridge.ANIMATION_TYPE_IN) {
					setVisibility(VISIBLE);
				}
				// 动画期间不可更换
				changeLocked = true;
				startAnimation(animation);
				handler.postDelayed(new Runnable() {
					public void run() {
						changeLocked = false;
					}
				}, animation.computeDurationHint());
			}
		});
	}

	void showView() {
		setVisibilityOnUi(VISIBLE);
	}

	void hideView() {
		setVisibilityOnUi(GONE);
	}

	private void setVisibilityOnUi(final int visibility) {
		handler.post(new Runnable() {
			public void run() {
				setVisibility(visibility);
			}
		});
	}

	void makeTransparent() {
		handler.post(new Runnable() {
			public void run() {
				setBackgroundColor(Color.TRANSPARENT);
			}
		});
	}

	/** 告诉脚本广告是否可见 */
	void setAdVisible(boolean visible) {
		runScript("window.WQAdVisible&&WQAdVisible(" + visible + ")");
	}

	String getState() {
		return state.toString().toLowerCase(Locale.getDefault());
	}

	boolean isChangeLocked() {
		return changeLocked;
	}

	boolean isChangeable() {
		return changeable;
	}

	void setChangeable(boolean changeable) {
		this.changeable = changeable;
	}
}
