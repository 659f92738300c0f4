package com.drarelin.mi.third.offers.internal.impl.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.util.Base64;

import com.drarelin.mi.third.common.codec.CipherUtil;
import com.drarelin.mi.third.common.hash.HashUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OffersUrlBuilderTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void requestCarriesAppIdAndParametersEncryptedWithTheSecret() throws Exception {
		assertNull(OffersUrlBuilder.buildSignedUrl(app, "x")); // no credentials yet
		Bundle meta = new Bundle();
		meta.putString("MI_APP_ID", "app42");
		meta.putString("MI_APP_SECRET", "s3cret");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

		long now = System.currentTimeMillis() / 1000;
		String url = OffersUrlBuilder.buildSignedUrl(app, " task=7 ");
		String head = "http://api.offerwall.example/v3/get000003app42";
		assertTrue(url, url.startsWith(head));
		String randKey = url.substring(head.length(), head.length() + 4);
		byte[] enc = Base64.decode(url.substring(head.length() + 4), Base64.URL_SAFE);
		String params = new String(CipherUtil.decrypt(enc, HashUtil.digest("s3cret" + randKey), "809273".getBytes()), "UTF-8");
		String[] p = params.split("&", -1);
		assertEquals(10, p.length);
		assertTrue(Math.abs(Long.parseLong(p[1]) - now) <= 2);
		assertEquals("task%3D7", p[9]);
	}
}
