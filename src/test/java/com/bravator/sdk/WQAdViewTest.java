package com.bravator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravator.sdk.adview.support.CommonUtils;
import com.bravator.sdk.device.KeyValueController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WQAdViewTest {
	private static final String CLIENT = "http://sdk.adhost.example/android/client.html";
	private static final String AD = "http://sdk.adhost.example/ads/wq-app.html";
	private final List<String> events = new ArrayList<String>();
	private WQAdView ad;
	private AnimationJsBridge bridge;

	@Before
	public void create() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ad = new WQAdView(activity);
		activity.addContentView(ad, new ViewGroup.LayoutParams(-1, -2));
		ad.setAdEventListener(new WQAdEventListener() {
			public void onWQAdReceived(WQAdView v) {
				events.add("received");
			}
			public void onWQAdFailed(WQAdView v) {
				events.add("failed");
			}
			public void onWQAdView(WQAdView v) {
				events.add("view");
			}
			public void onWQAdClick(WQAdView v) {
				events.add("click");
			}
			public void onWQAdDismiss(WQAdView v) {
				events.add("dismiss");
			}
		});
		ad.init("wq-app", "pub");
		bridge = (AnimationJsBridge) shadowOf(script()).getJavascriptInterface("WQAnimationControllerBridge");
	}

	private WebView script() {
		return (WebView) ad.getChildAt(2);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void adPageComesFromTheHostOrTheSavedPageAndItsEventsReachTheListener() {
		assertEquals(CLIENT, shadowOf(script()).getLastLoadedUrl());
		KeyValueController kv = (KeyValueController) shadowOf(script()).getJavascriptInterface("WQKeyValueControllerBridge");
		kv.setValue("nextClientHtmlUrl", "http://sdk.adhost.example/android/next.html");
		kv.setValue("nextClientHtmlExpireTime", "2999-01-01 00:00:00");
		ad.init("wq-app", "pub");
		assertEquals("http://sdk.adhost.example/android/next.html", shadowOf(script()).getLastLoadedUrl());
		kv.setValue("nextClientHtmlExpireTime", CommonUtils.currentTimestamp().replaceFirst("^\\d{4}", "2000"));
		ad.init("wq-app", "pub");
		assertEquals("http://sdk2.adhost.example/android/client.html", shadowOf(script()).getLastLoadedUrl());

		bridge = (AnimationJsBridge) shadowOf(script()).getJavascriptInterface("WQAnimationControllerBridge");
		bridge.onWQAdReceived();
		bridge.onWQAdView();
		bridge.onWQAdClick();
		bridge.onWQAdLoadTimeout();
		idle();
		assertEquals("[received, view, click, failed]", events.toString());

		// the brand mark shown with the ad closes it
		ViewGroup brand = (ViewGroup) ad.getChildAt(3);
		assertNotNull(((BitmapDrawable) brand.getChildAt(1).getBackground()).getBitmap());
		brand.performClick();
		idle();
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals("dismiss", events.get(4));
	}

	@Test
	public void clientFallsBackOnLoadFailuresReportsLoadsAndRoutesLinks() {
		WebViewClient client = shadowOf(script()).getWebViewClient();
		client.onReceivedError(script(), -2, "down", CLIENT);
		assertEquals("http://sdk2.adhost.example/android/client.html", shadowOf(script()).getLastLoadedUrl());
		client.onReceivedError(script(), -2, "down", "http://sdk2.adhost.example/android/client.html");
		idle();
		assertEquals("[failed]", events.toString());

		// the script asks view 0 for an ad; its load is called back to the script
		client.onPageFinished(script(), CLIENT);
		bridge.loadURL(0, AD, "onLoaded", 320, 50);
		idle();
		AdView2 view = (AdView2) ad.getChildAt(0);
		assertEquals(AD, shadowOf(view).getLastLoadedUrl());
		assertEquals(320, view.getLayoutParams().width);
		WebViewClient viewClient = shadowOf(view).getWebViewClient();
		viewClient.onPageFinished(view, AD);
		idle();
		assertEquals("javascript:onLoaded(true,{url:\"" + AD + "\"})", shadowOf(script()).getLastLoadedUrl());
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
		assertEquals("[failed, click]", events.toString());

		// links: web pages of an ad in the in-app browser, of the script page in the system's
		assertTrue(viewClient.shouldOverrideUrlLoading(view, "http://example.com/game"));
		assertEquals(WQBrowser.class.getName(), nextStarted().getComponent().getClassName());
		client.shouldOverrideUrlLoading(script(), "http://example.com/game");
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		viewClient.shouldOverrideUrlLoading(view, "tel:10086");
		assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
		viewClient.shouldOverrideUrlLoading(view, "sms:10086?body=hi%20there");
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO + " sms:10086 hi there", sms.getAction() + " " + sms.getData() + " "
				+ sms.getStringExtra("sms_body"));

		// a failed ad page hides its view and tells the script
		bridge.loadURL(1, "http://x.example/a.html", "onLoaded", -1, -1);
		idle();
		AdView2 other = (AdView2) ad.getChildAt(1);
		shadowOf(other).getWebViewClient().onReceivedError(other, -2, "down", "http://x.example/a.html");
		idle();
		assertEquals(View.GONE, other.getVisibility());
		assertTrue(shadowOf(script()).getLastLoadedUrl().startsWith("javascript:onLoaded(false,{errorCode:\"-2\""));
	}

	@Test
	public void animationBridgeShowsHidesAndLocksChangesWhileAnimating() {
		bridge.show(0);
		idle();
		assertEquals(View.VISIBLE, ad.getChildAt(0).getVisibility());
		assertFalse(bridge.isChangeable(0));
		assertTrue(bridge.isChangeable(0));
		bridge.fadeOut(0, 1000, 0, 0);
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse(bridge.isChangeable(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(bridge.isChangeable(0));
		// an expanded view can't change
		bridge.loadURL(0, AD, "cb", -1, -1);
		idle();
		assertFalse(bridge.isChangeable(0));
		bridge.hide(0);
		idle();
		assertFalse(bridge.isAdViewable(0));
	}

	@Test
	public void browserShowsTheLoadingPageThenThePageWithItsProgress() {
		WQBrowser browser = Robolectric.buildActivity(WQBrowser.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(AD))).setup().get();
		WebView web = (WebView) ((ViewGroup) browser.loadedView).getChildAt(1);
		assertEquals(AD, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, browser.loadedView.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(40, browser.progressBar.getProgress());
		shadowOf(web).getWebViewClient().onPageFinished(web, AD);
		assertEquals(View.VISIBLE, browser.loadedView.getVisibility());
		assertEquals(View.GONE, browser.loadingView.getVisibility());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/more");
		assertEquals("http://example.com/more", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:a@example.com");
		assertEquals("mailto:a@example.com", nextStarted().getDataString());
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
