/*
 * Drives an AdView2's WebView through page loads, load errors and link clicks. A failure on the
 * primary client page retries a fixed secondary page. A failure there hands off to the parent
 * WQAdView. Any other failing URL hides the view. After a valid page finishes, the bridge is
 * initialised and pageLoaded is set. In both the error and finish paths, a pending script callback
 * gets one success or failure call, and callbackName is then cleared so it fires at most once.
 * Clicked links go to an interceptor, a dialer, mail, SMS, an APK download or a VIEW intent.
 */
package com.bravator.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

final class AdWebViewClient extends WebViewClient {
	private AdView2 adView;

	AdWebViewClient(AdView2 adView) {
		super();
		this.adView = adView;
	}

	/**
	 * Handle WebView Error
	 */
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		new StringBuilder("error:").append(description).append(" ").append(
				failingUrl).toString();
		if (failingUrl.equals("http://sdk.adhost.example/android/client.html")) {
			view.loadUrl("http://sdk2.adhost.example/android/client.html");
		} else if (failingUrl.equals("http://sdk2.adhost.example/android/client.html")) {
			// If the secondary page also fails, the retry chain ends here; the parent is told only
			// when it is a WQAdView.
			if (adView.getParent() instanceof WQAdView) {
				((WQAdView)adView.getParent()).handleLoadFailure();    			
			}
		} else if (URLUtil.isValidUrl(failingUrl)) {
			view.setVisibility(View.GONE);
			if (adView.scriptRunner != null && adView.callbackName != null
					&& !adView.callbackName.equals("")) {
				// The URL and description are escaped before being placed inside the quoted script
				// literals, so quotes or backslashes in them cannot end the string.
				String s1 = "{errorCode:\"" + errorCode + "\",url:\"" + escapeScriptString(failingUrl)
						+ "\",description:\"" + escapeScriptString(description) + "\"}";
				String s = adView.callbackName + "(false," + s1 + ")";
				adView.scriptRunner.runScript(s);
				adView.callbackName = null;
			}
		} 
	}

	/**
	 * After page loaded
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		if (URLUtil.isValidUrl(url)) {
			adView.handleClickEvent(url);
			new StringBuilder("pagefinish url:").append(url).toString();

			// The bridge is initialised only after a page with a valid URL finishes, and
			// pageLoaded is set only after that step.
			adView.bridge.init(adView.webView, adView.adConfig);
			adView.pageLoaded = true;

			if (adView.scriptRunner != null && adView.callbackName != null
					&& !adView.callbackName.equals("")) {
				String s = adView.callbackName + "(true,{url:\"" + escapeScriptString(url) + "\"})";
				adView.scriptRunner.runScript(s);
				adView.callbackName = null;
			}
		}
	}

	/**
	 * WebView shall not handle these urls, they should be let android
	 * deal with
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// True tells the WebView not to load the URL itself. It stays true when the interceptor
		// consumes the URI, and also after any branch below launches an activity.
		boolean ret = true;
		new StringBuilder("overrid url:").append(url).toString();
		Uri uri = Uri.parse(url);
		try {
			if (adView.urlInterceptor == null || !adView.intercept(uri)) {
				if (url.startsWith("tel:")) {
					Intent browserIntent2 = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					browserIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					adView.getContext().startActivity(browserIntent2);
				} else if (url.startsWith("mailto:")) {
					Intent browserIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					browserIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					adView.getContext().startActivity(browserIntent2);
				} else if (url.startsWith("smsto:") || url.startsWith("sms:")) {
					if (url.contains("?body=")) {
						// Example: "sms:123?body=hi%20there" gives phoneUrl "sms:123", and the
						// body "hi there" once decoded; the offset 6 is the length of "?body=".
						String phoneUrl = url.substring(0, url.indexOf("?body="));
						String sms = url.substring(url.indexOf("?body=") + 6);
						sms = URLDecoder.decode(sms, "UTF-8");

						Intent browserIntent2 = new Intent(Intent.ACTION_SENDTO, Uri.parse(phoneUrl));
						browserIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						browserIntent2.putExtra("sms_body", sms);
						adView.getContext().startActivity(browserIntent2);    					
					} else {
						Intent browserIntent2 = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
						browserIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						adView.getContext().startActivity(browserIntent2);
					}
				} else {
					// The query is removed before the suffix test, so "file.apk?v=1" still counts
					// as an APK download.
					String[] ss = url.split("\\?");
					if (ss[0].endsWith(".apk")) {
						com.bravator.sdk.device.ApkDownloader down = new com.bravator.sdk.device.ApkDownloader(adView.getContext());
						down.wqDownload(url);
					} else {
						Intent browserIntent = new Intent();
						browserIntent.setAction("android.intent.action.VIEW");
						browserIntent.setData(uri);
						browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						adView.getContext().startActivity(browserIntent);
					}
				}
			} 	
		} catch (Exception e) {
			// Any failure above, such as no activity to handle the intent or bad SMS encoding,
			// falls back to a plain VIEW intent for the whole URI.
			try {
				Intent browserIntent = new Intent();
				browserIntent.setAction("android.intent.action.VIEW");
				browserIntent.setData(uri);
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				adView.getContext().startActivity(browserIntent);    	      	  
			} catch (Exception e1) {
				// Returning false lets the WebView try to load the URL itself.
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Start to load each resource
	 */
	@Override
	public final void onLoadResource(WebView view, String url) {
		new StringBuilder("lr:").append(url).toString();
	}

	private static String escapeScriptString(String value) {
		// A null value becomes the text "null" rather than throwing an exception.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '.' || c == ':' || c == '/' || c == '_' || c == '-') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				// A char is at most 0xFFFF, so the hex form is padded with zeros to exactly four
				// digits.
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}
}
