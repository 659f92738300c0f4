package com.drarelin.mi.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drarelin.mi.third.core.ad.js.bridge.JsBridge;
import com.drarelin.mi.third.offers.internal.impl.launcher.OffersPageLauncher;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdBrowserTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Waits up to 10 s for done, idling the main looper. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	private static int code(String answer) throws Exception {
		return new JSONObject(answer).getInt("code");
	}

	@Test
	public void wallOpensInAdBrowserWhosePageRunsTheJsActions() throws Exception {
		Intent intent = OffersPageLauncher.createBrowserIntent(app, Intent.FLAG_ACTIVITY_NEW_TASK);
		AdBrowser browser = Robolectric.buildActivity(AdBrowser.class, intent).setup().get();
		WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://pages.offerwall.example/offer/aos/lists.html?type=1", shadowOf(page).getLastLoadedUrl());

		JsBridge.Page bridge = (JsBridge.Page) shadowOf(page).getJavascriptInterface("MiJsBridge");
		assertEquals(0, code(bridge.invoke(102, 3, "{}")));       // can show the wall now
		assertEquals(0, code(bridge.invoke(102, 0, "not json"))); // submit data answers the balance
		assertEquals(0, code(bridge.invoke(102, 1, null)));       // page and network are fine
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "lookup", "http://pages.offerwall.example/");
		assertEquals(4, code(bridge.invoke(102, 1, "{}")));
		assertNull(bridge.invoke(102, 7, "{}"));
		assertNull(bridge.invoke(101, 1, "{}"));

		// without a page to show the browser closes
		assertTrue(Robolectric.buildActivity(AdBrowser.class, new Intent(app, AdBrowser.class)).setup().get().isFinishing());
	}

	private static WebView dialogPage() {
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void wallShowsAsDialogOfTheGivenSize() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(OffersPageLauncher.showDialogSized(host, 300, 200));
		WebView page = dialogPage();
		assertEquals("http://pages.offerwall.example/offer/aos/lists.html?type=32", shadowOf(page).getLastLoadedUrl());
		assertEquals(300, page.getLayoutParams().width);
		assertEquals(200, page.getLayoutParams().height);

		int screen = host.getResources().getDisplayMetrics().widthPixels;
		assertTrue(OffersPageLauncher.showDialogScaled(host, 0.5, 0.5));
		assertEquals(screen / 2, dialogPage().getLayoutParams().width);
		// the scaled wall also starts the offers alarm
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(60000, shadowOf(am).peekNextScheduledAlarm().getIntervalMs());
	}
}
