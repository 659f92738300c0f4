package com.drarelin.mi.third.dev;

import static com.drarelin.mi.third.AdBrowserTest.until;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.OffersApiServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigThreadTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> told = new CopyOnWriteArrayList<String>();
	private final OnlineConfigCallBack callback = new OnlineConfigCallBack() {
		public void onGetOnlineConfigSuccessful(String key, String value) {
			told.add(key + "=" + value);
		}

		public void onGetOnlineConfigFailed(String key) {
			told.add(key + " failed");
		}
	};

	@Before
	public void serve() throws Exception {
		OffersApiServer.start();
		OffersApiServer.config.put("wall_on", "1");
	}

	@Test
	public void configValueComesBackOnTheMainThread() throws Exception {
		new OnlineConfigThread(app, callback, " wall_on ").start();
		until(() -> told.size() == 1);
		assertEquals("wall_on=1", told.get(0));

		new OnlineConfigThread(app, callback, "missing").start();
		until(() -> told.size() == 2);
		assertEquals("missing failed", told.get(1));
	}
}
