package com.drarelin.mi.third.net.http;

import android.content.Context;

import com.drarelin.mi.third.common.net.HttpClient2;

/**
 * Sends the spot ad's stored show and click records, one record a line.
 */
public class ReportSender {

	private static final String SHOW_URL = "http://api.offerwall.example/v3/spot/show";
	private static final String CLICK_URL = "http://api.offerwall.example/v3/spot/clk";

	/**
	 * @return the server's answer, or null when the send failed
	 */
	public static String sendShowData(Context context, String data) {
		return HttpClient2.post(context, SHOW_URL, data);
	}

	/**
	 * @return the server's answer, or null when the send failed
	 */
	public static String sendClickData(Context context, String data) {
		return HttpClient2.post(context, CLICK_URL, data);
	}
}
