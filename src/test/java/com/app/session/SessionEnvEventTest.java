package com.app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionEnvEventTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void sessionEnvEventCarriesKeyDeviceSessionConfigAndAppExtras() throws Exception {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("APP_KEY", "key-1");
		long before = System.currentTimeMillis() / 1000;
		SessionEnvEvent event = new SessionEnvEvent(app, 3, new JSONObject().put("mode", "easy"));
		JSONObject json = new JSONObject(event.toJsonString());

		assertEquals("key-1", json.getString("ky"));
		assertEquals(EventType.SESSION_ENV.getCode(), json.getInt("et"));
		assertFalse(json.getString("ui").isEmpty());
		assertTrue(json.has("mc"));
		assertEquals(3, json.getInt("si"));
		assertTrue(json.getLong("ts") >= before);
		assertTrue(json.has("ut"));
		assertEquals("easy", json.getJSONObject("cfg").getString("mode"));
		assertEquals(app.getPackageName(), json.getString("pn"));
		assertEquals("1.0", json.getString("vn"));
		assertEquals(1, json.getInt("vc"));
	}

	@Test
	public void withoutAppKeyOrConfigTheEventHasAnEmptyKeyAndNoConfig() throws Exception {
		// without an app key in the manifest "ky" is empty and without a config there is no "cfg"
		JSONObject json = new JSONObject(new SessionEnvEvent(app, 0, null).toJsonString());
		assertEquals("", json.getString("ky"));
		assertFalse(json.has("cfg"));
	}
}
