package com.adsmogo.controller.adsmogoconfigsource;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.adsmogo.model.obj.Ration;
import com.adsmogo.offers.util.GetUserInfo;
import com.adsmogo.util.L;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Config of one AdsMogo key: its ad type, the country, and the rations that the config server
 * (the same getinfo.ashx as the offer wall's, asked for this ad type) gives for the key.
 */
public class AdsMogoConfigCenter {
	private static final String URL_CONFIG = "http://%s/getinfo.ashx?appid=%s&appver=%d&adtype=%d&client=2&country=%s";

	private final String appid;
	private final int appver;
	private final int adType;
	private final String countryCode;
	private final String host;

	/**
	 * @param testMode true asks the test server cfg.himogo.com instead of cfg.adsmogo.com
	 */
	public AdsMogoConfigCenter(Context context, String appid, int adType, boolean testMode) {
		this.appid = appid;
		this.adType = adType;
		appver = GetUserInfo.getVersionCode(context);
		host = testMode ? "cfg.himogo.com" : "cfg.adsmogo.com";
		// Network country first, the locale's when there is none.
		String country = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
		countryCode = (TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country).toLowerCase(Locale.US);
	}

	public int getAdType() {
		return adType;
	}

	public String getCountryCode() {
		return countryCode;
	}

	/** Asks the config server; no answer or a bad one gives no rations. */
	public List<Ration> fetchRations() {
		List<Ration> rations = new ArrayList<Ration>();
		try {
			URL url = new URL(String.format(URL_CONFIG, host, URLEncoder.encode(appid, "UTF-8"), appver, adType, countryCode));
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
			Scanner scanner = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A");
			JSONArray json = new JSONObject(scanner.next()).getJSONArray("rations");
			scanner.close();
			for (int i = 0; i < json.length(); i++) {
				JSONObject o = json.getJSONObject(i);
				Ration ration = new Ration();
				ration.nid = o.optString("nid");
				ration.type = o.getInt("type");
				ration.key = o.getString("key");
				ration.name = o.optString("nname");
				ration.weight = o.optDouble("weight", 0);
				rations.add(ration);
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "get config failed: " + e);
		}
		return rations;
	}
}
