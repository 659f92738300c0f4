package com.mj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldato.android.EldatoLayout;
import com.eldato.android.EldatoListener;
import com.eldato.android.EldatoTracking;
import com.gangtiexia.service.Mail;
import com.mj.adapters.CustomizedAdapter;
import com.mj.constants.Constants;
import com.mj.db.SstLogDao;
import com.mj.util.EventReporter;
import com.talrezo.mobile.android.sdk.MobileProbe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdnetServer;

@RunWith(RobolectricTestRunner.class)
public class MjLayoutTest {
	static final List<String> handled = Collections.synchronizedList(new ArrayList<String>());
	static volatile MjLayout handledBy;
	private Activity activity;

	/** An app's own network, registered with EldatoLayout.addCustomizedAdapter. */
	public static class KeyAdapter extends CustomizedAdapter {
		public KeyAdapter(Object layout, Object ration) {
			super(layout, ration);
		}

		@Override
		public void onHandler(Context context, RelativeLayout layout, String key, String key2) {
			handled.add(key + "," + key2);
			handledBy = (MjLayout) layout;
			logDisplayAdSucceess();
		}
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Before
	public void start() throws Exception {
		AdnetServer.start("stubs/standin/adnet.json");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void registeredAdaptersGetTheirRationKeysAndAnUnknownTypeFailsWithAnErrorMail() throws Exception {
		AdnetServer.data.put("init", new JSONObject("{\"rations\": [{\"type\": 50, \"key\": \"k1\", \"key2\": \"k2\"}, {\"type\": 51}]}"));
		EldatoLayout.addCustomizedAdapter(50, KeyAdapter.class);
		activity.getSharedPreferences("clientSdkConfig", 0).edit().putBoolean("automation_turn_on", true).commit();
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		new EldatoLayout(activity).setEldatoListener(new EldatoListener() {
			public void onClickAd() {
				heard.add("click");
			}

			public void onImpressionAd() {
				heard.add("impression");
			}

			public void onRequestAd() {
				heard.add("request");
			}

			public void onimpressioinFailed() {
				heard.add("failed");
			}
		});
		await(() -> heard.contains("impression"));
		assertEquals(Arrays.asList("k1,k2"), handled);
		assertEquals(Arrays.asList("request", "impression"), heard);

		// the next ration's type 51 has no adapter
		handledBy.refreshAd();
		await(() -> heard.contains("failed"));
		await(() -> Mail.sent.stream().anyMatch(m -> m.getBody().startsWith("Category: Request ad failed")));
		EldatoLayout.clean();
	}

	@Test
	public void closingTheAdHidesItAndHoldsTheNextBackAndTrackingReachesTheProbe() throws Exception {
		EldatoLayout layout = new EldatoLayout(activity);
		View router = layout.getChildAt(0);
		// the ad and its close button
		await(() -> layout.getChildCount() == 2);
		MjLayout mj = mjOf(router);
		layout.getChildAt(1).performClick();
		assertEquals(1, layout.getChildCount());
		assertEquals(View.GONE, router.getVisibility());
		assertFalse(mj.canShowAd());

		EldatoTracking.onPause(activity);
		EldatoTracking.onEvent(activity, "share", 3);
		EldatoTracking.onResume(activity);
		assertTrue(MobileProbe.calls.containsAll(Arrays.asList("init adsdk.a_e1d2a3t4o5b6a7n8n9e0r1k2e3y4a5b6 Unknown",
				"pause Activity", "event share 3", "resume Activity")));
		EldatoLayout.clean();
		assertEquals(MjService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	/** The MjLayout that the router built for the ad. */
	private static MjLayout mjOf(View router) throws Exception {
		Field adInstance = router.getClass().getDeclaredField("adInstance");
		adInstance.setAccessible(true);
		return (MjLayout) adInstance.get(router);
	}

	private static long uploaded(String action) {
		return AdnetServer.events.stream().filter(e -> e.optString("ac").equals(action)).count();
	}

	@Test
	public void theDestroyEventWaitsForAnUploadInFlightAndEachEventIsSentOnce() throws Exception {
		EldatoLayout layout = new EldatoLayout(activity);
		await(() -> layout.getChildCount() == 2 && SstLogDao.getInstance().count2() == 0);
		MjLayout mj = mjOf(layout.getChildAt(0));
		AdnetServer.events.clear();
		AdnetServer.requests.clear();
		AdnetServer.sstDelay = 500;
		EventReporter.report(mj, Constants.codeFive);
		await(() -> AdnetServer.requests.contains("/sst"));
		mj.onDestroy(activity);
		await(() -> uploaded("0") == 1);
		assertEquals(1, uploaded("5"));
		EldatoLayout.clean();
	}
}
