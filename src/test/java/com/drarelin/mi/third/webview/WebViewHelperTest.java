package com.drarelin.mi.third.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarelin.mi.third.core.browser.callback.WebChromeCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewHelperTest {
	private final List<String> granted = new ArrayList<String>();
	private final GeolocationPermissions.Callback geo = new GeolocationPermissions.Callback() {
		public void invoke(String origin, boolean allow, boolean retain) {
			granted.add(origin + " " + allow + " " + retain);
		}
	};

	private static WebChromeCallback host(final Context dialogHost) {
		return new WebChromeCallback() {
			public Context getDialogHost() { return dialogHost; }
			public ProgressListener getProgressListener() { return null; }
		};
	}

	@Test
	public void locationIsAskedForInTheHostAndRefusedWithoutOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebChromeClient chrome = WebViewHelper.createChromeClient(activity, host(activity));
		assertTrue(chrome instanceof ModernChromeClient);
		chrome.onGeolocationPermissionsShowPrompt("http://a.example", geo);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://a.example true false", granted.get(0));

		WebViewHelper.createChromeClient(activity, host(null)).onGeolocationPermissionsShowPrompt("http://b.example", geo);
		assertEquals("http://b.example false false", granted.get(1));
	}

	@Test
	public void pageClientCancelsCertificateErrorsAndSettingsAreApplied() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebViewClient client = WebViewHelper.createWebViewClient(null);
		assertTrue(client instanceof SslPageClient);
		final boolean[] cancelled = new boolean[1];
		client.onReceivedSslError(new WebView(activity), new SslErrorHandler() {
			public void cancel() { cancelled[0] = true; }
		}, null);
		assertTrue(cancelled[0]);

		WebView view = new WebView(activity);
		assertFalse(view.getSettings().getDatabaseEnabled());
		WebViewHelper.applyExtraSettings(activity, view.getSettings());
		assertTrue(view.getSettings().getDatabaseEnabled());
		assertTrue(view.getSettings().getDomStorageEnabled());
	}
}
