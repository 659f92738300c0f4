/*
 * Sends one HTTP POST on its own thread, turning a query-style data string into a UTF-8 form body;
 * the response and any failure are discarded.
 */
package com.qq.e.appwall;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public final class PostRequestThread extends Thread {
	private String url;
	private String data;

	public PostRequestThread(String url, String data) {
		this.url = url;
		this.data = data;
	}

	@Override
	public final void run() {
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(this.url);
		if (this.data != null) {
			List nameValuePairs = new ArrayList();
			// Each piece splits at its first '='. For example, "a=1&b=x=y&c" gives a=1 and b=x=y,
			// and c is skipped. Null data sends a POST with no body.
			String[] datas = this.data.split("&");
			for (String s : datas) {
				int i = s.indexOf("=");
				// 跳过不含"="的片段
				if (i < 0)
					continue;
				String v = s.substring(i + 1);
				String k = s.substring(0, i);
				if ((k != null) && (v != null)) {
					nameValuePairs.add(new BasicNameValuePair(k, v));
				}
			}
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
			}
		}
		try {
			// The response is never read, and protocol or I/O errors end the thread without
			// notice.
			client.execute(httpPost);
		} catch (ClientProtocolException localClientProtocolException) {
		} catch (IOException localIOException) {
		}
		super.run();
	}
}
