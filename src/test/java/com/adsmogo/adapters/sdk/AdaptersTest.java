package com.adsmogo.adapters.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.bravator.sdk.AnimationJsBridge;
import com.bravator.sdk.WQAdView;
import com.bravator.sdk.device.DeviceBridge;
import com.vpon.adon.android.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.OfferServer;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	private final List<String> events = new ArrayList<String>();

	private AdsMogoLayout banner(String data) throws Exception {
		OfferServer.start(data);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdsMogoLayout layout = new AdsMogoLayout(activity, "key", false);
		layout.setAdsMogoListener(new AdsMogoListener() {
			public Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum e) {
				return null;
			}
			public void onRequestAd(String name) {
				events.add("request " + name);
			}
			public void onReceiveAd(ViewGroup v, String name) {
				events.add("receive " + name);
			}
			public void onFailedReceiveAd() {
				events.add("failed");
			}
			public void onClickAd(String name) {
			}
			public void onRealClickAd() {
			}
			public boolean onCloseAd() {
				return false;
			}
			public void onCloseMogoDialog() {
			}
		});
		activity.addContentView(layout, new ViewGroup.LayoutParams(-1, -2));
		return layout;
	}

	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void weiQianShowsTheWQBannerOfItsKeyAndFailsAfter30Seconds() throws Exception {
		AdsMogoLayout layout = banner("src/test/resources/mogobanner-wq.json");
		until(() -> events.contains("request WeiQian"));
		WebView script = (WebView) ((WQAdView) layout.getChildAt(0)).getChildAt(2);
		assertEquals("http://sdk.adhost.example/android/client.html", shadowOf(script).getLastLoadedUrl());
		String info = ((DeviceBridge) shadowOf(script).getJavascriptInterface("WQRequestInfoControllerBridge")).getRequestInfo();
		assertTrue(info, info.contains("\"adSlot\":\"wq-app\"") && info.contains("\"accountKey\":\"pub\""));

		// the ad page reports its ad through the bridge
		((AnimationJsBridge) shadowOf(script).getJavascriptInterface("WQAnimationControllerBridge")).onWQAdReceived();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[request WeiQian, receive WeiQian]", events.toString());

		// the next WQ ad never answers: failed after 30 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(3, events.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("[request WeiQian, receive WeiQian, request WeiQian, failed]", events.toString());
	}

	@Test
	public void vponBannerIsSizedByScreenWidthOnThePlatformOfTheCountry() throws Exception {
		// 320 px wide screen, no network country, locale US: 320x48 on TW
		AdsMogoLayout layout = banner("src/test/resources/mogobanner-vpon.json");
		until(() -> events.contains("receive Vpon"));
		assertVpon(layout, 320, 48, 0xFF2DB34A);

		RuntimeEnvironment.setQualifiers("w720dp-h1280dp");
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setNetworkCountryIso("CN");
		AdsMogoLayout cn = banner("src/test/resources/mogobanner-vpon.json");
		until(() -> events.size() == 4);
		assertVpon(cn, 720, 108, 0xFF1E6FD9);
	}

	private static void assertVpon(AdsMogoLayout layout, int width, int height, int color) {
		AdView vpon = (AdView) layout.getChildAt(0);
		vpon.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(width + "x" + height, vpon.getMeasuredWidth() + "x" + vpon.getMeasuredHeight());
		assertEquals(color, ((ColorDrawable) vpon.getBackground()).getColor());
	}
}
