package com.dranero.escore.plaque;

import static com.dranero.escore.sdk.EScoreTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.dranero.escore.sdk.EScoreTesting;
import com.dranero.escore.sdk.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.EScoreServer;

@RunWith(RobolectricTestRunner.class)
public class PlaqueSDKTest {

	@Test
	public void preloadedPlaquePopsUpAndItsCloseButtonDismissesIt() throws Exception {
		EScoreTesting.init(EScoreTesting.fresh(), null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout screen = new FrameLayout(host);
		host.setContentView(screen);
		EScoreTesting.Notifier notifier = new EScoreTesting.Notifier();
		PlaqueSDK sdk = PlaqueSDK.getInstance(host, notifier);
		sdk.preloadingPlaque(1);
		until(() -> PlaqueManager.loading == 0 && PlaqueManager.imageStream != null);
		assertEquals("5 3", EScoreServer.requests("page_adlistE.do").get(0).get("page_type") + " "
				+ EScoreServer.requests("page_adlistE.do").get(0).get("image_type"));

		sdk.getPlaque(screen, 1);
		until(() -> notifier.calls.contains("ok 5 0 0 插屏加载成功!") && PlaqueManager.popupWindow.isShowing());
		// the popup: the ad image, then the close button
		PlaqueManager.container.getChildAt(1).performClick();
		assertFalse(PlaqueManager.popupWindow.isShowing());
		assertEquals("ok 6 0 0 插屏关闭!", notifier.calls.get(notifier.calls.size() - 1));
	}

	@Test
	public void showingWhileTheSdkStartsDoesNotHoldTheCallerAndShowsOnceItHasStarted() throws Exception {
		Application app = EScoreTesting.fresh();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout screen = new FrameLayout(host);
		host.setContentView(screen);
		EScoreTesting.Notifier notifier = new EScoreTesting.Notifier();
		SdkConfig.initState = 2; // a start is running
		Thread caller = new Thread(() -> PlaqueManager.showPlaque(host, screen, 1, notifier));
		caller.start();
		caller.join(3000);
		boolean held = caller.isAlive();
		SdkConfig.initState = 3; // ends the wait either way
		assertFalse(held);

		SdkConfig.initState = 2;
		PlaqueManager.showPlaque(host, screen, 1, notifier);
		EScoreTesting.init(app, notifier);
		until(() -> notifier.calls.contains("ok 5 0 0 插屏加载成功!"));
		assertTrue(PlaqueManager.popupWindow.isShowing());
	}
}
