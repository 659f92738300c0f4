package com.drarelin.mi.third.offers.internal.impl.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.drarelin.mi.third.core.ad.js.bridge.JsBridge;
import com.drarelin.mi.third.offers.EarnPointsOrderInfo;
import com.drarelin.mi.third.offers.PointsChangeNotify;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PointsWalletTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void changesAreToldToListenersAndToPageCallbacks() {
		final List<Integer> told = new ArrayList<Integer>();
		PointsNotifier.getInstance(app).addListener(new PointsChangeNotify() {
			public void onPointBalanceChange(int balance) {
				told.add(balance);
			}
		});
		WebView page = new WebView(app);
		String token = JsBridge.getInstance().attach(page, null, null, null);
		PointsCallbackRegistry.getInstance().register(token, "wall.onPoints");
		PointsCallbackRegistry.getInstance().register(token, "on Points"); // no function name: ignored

		PointsStorage wallet = PointsStorage.getInstance(app);
		assertTrue(wallet.addPoints(5));
		shadowOf(Looper.getMainLooper()).idle();
		int balance = wallet.getBalance();
		assertEquals(balance, told.get(told.size() - 1).intValue());
		assertEquals("javascript:wall.onPoints(" + balance + ");", shadowOf(page).getLastLoadedUrl());

		int calls = told.size();
		assertFalse(wallet.addPoints(0));
		assertFalse(wallet.spendPoints(-1));
		assertFalse(wallet.spendPoints(balance + 1));
		assertEquals(calls, told.size());
	}

	@Test
	public void earnedPointsPostANotificationThatOpensThePoints() {
		EarnPointsNotifier.showEarnPointsTips(app, new EarnPointsOrderInfo("order-7", "+10"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification("order-7".hashCode());
		assertNotNull(n);
		assertEquals("+10", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getPackageName() + ".VIEW_POINTS", shadowOf(n.contentIntent).getSavedIntent().getAction());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}
}
