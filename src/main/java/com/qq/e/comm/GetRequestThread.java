package com.qq.e.comm;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class GetRequestThread extends Thread {
	private String url;

	public GetRequestThread(String url) {
		this.url = url;
	}

	@Override
	public final void run() {
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(this.url);
		try {
			client.execute(httpGet);
		} catch (IOException e) {
		}
	}
}
