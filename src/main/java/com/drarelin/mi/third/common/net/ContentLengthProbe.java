package com.drarelin.mi.third.common.net;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

public class ContentLengthProbe {

	/**
	 * Asks the server for the file's length with a HEAD request.
	 * @return the length, or -1 when the server does not give it
	 */
	public static long getContentLength(Context context, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			return conn.getContentLength();
		} catch (Throwable e) {
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
