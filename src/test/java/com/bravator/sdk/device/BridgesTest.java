package com.bravator.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WQAdServer;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
	private static final String HOST = "http://sdk.adhost.example";

	@Test
	public void pageRequestsGoToTheHost() throws Exception {
		WQAdServer.start("stubs/standin/wqads.json");
		Application app = RuntimeEnvironment.getApplication();
		WebBridge web = new WebBridge(app, new WebView(app));
		assertEquals("{success:true,info:\"" + HOST + "/ads/wq-app.html\"}", web.doHttpRequest("get", HOST + "/android/ad?slot=wq-app"));
		assertEquals("{success:false,info:\"HTTP 404\"}", web.doHttpRequest("get", HOST + "/android/ad?slot=none"));
		assertEquals("{success:true,info:\"ok\"}", web.doHttpRequest("post", HOST + "/report?event=click"));
		assertTrue(web.isUrlReachable(HOST + "/android/client.html"));
		assertFalse(web.isUrlReachable(HOST + "/none"));
	}
}
