/*
 * Fetches an offer-wall configuration over HTTP, caches it in SharedPreferences and in a static
 * in-memory table, and parses it into an Extra settings object and a sorted list of offers. It
 * then shows either one weighted-random offer or a dialog listing every entry. getConfiguration is
 * the entry point. It reuses the in-memory copy until that copy is older than the expiry window;
 * otherwise it calls fetchConfig. On failure, fetchConfig falls back to the preference cache, then
 * a bundled asset, then steps through a shuffled host order via searchURL until a request works or
 * the attempt count runs out. Most state, including the offer list, the app key and the current
 * host position, is static and therefore shared by every instance in the process.
 */
package com.adsmogo.offers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adsmogo.offers.adapters.MogoOfferAdapter;
import com.adsmogo.offers.obj.Extra;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.bradavo.show.util.L;
import net.bradavo.show.util.Util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MogoOffersManager {

	/**
	 * offerType values read from the extra section: 1 picks one offer by weight, 2 lists every
	 * entry, and showOffers treats any other value like 1.
	 */
	private final static int OFFER_TYPE_WEIGHT = 1;
	private final static int OFFER_TYPE_LIST = 2;
	/**
	 * Key suffixes: every preference and memory-cache key is keyAdMogo + PREFS_STRING_COUNTRY +
	 * adType + one of these, e.g. key + "cn" + 512 + "timestamp".
	 */
	private static final String PREFS_STRING_CONFIG = "offer_config";
	private static final String PREFS_STRING_TEMPCONFIG = "tempConfig";
	private static final String PREFS_STRING_GETINFOTIME = "getInfoTime";
	private static final String PREFS_STRING_TIMESTAMP = "timestamp";

	/**
	 * Used as both connection and socket timeout, in milliseconds, for config requests and
	 * impression pings alike.
	 */
	private static int GETINFO_TIMEOUT_TIME = 30000; // 获取getinfo超时时间

	private static int index = 0;
	/**
	 * Age in milliseconds after which getConfiguration refetches instead of reparsing the
	 * in-memory copy; it is compared against the saved timestamp.
	 */
	private static long configExpireTimeout = 30 * 60 * 1000;// 30分钟过期

	/**
	 * Format templates; the constructor and changeURL swap in another host, so the host in use
	 * depends on static state.
	 */
	private static String urlConfig = "http://cfg.adsmogo.com/getinfo.ashx?appid=%s&appver=%d&adtype=%d&client=2&country=%s";
	private static String urlImpression = "http://imp.adsmogo.com/exmet.ashx?appid=%s&nid=%s&type=%d&uuid=%s&client=2&adtype=%s&country=%s";

	/**
	 * Static but assigned through the instance in the constructor, so the most recently
	 * constructed manager decides the key for all of them.
	 */
	public static String keyAdMogo; // appid

	/**
	 * Position in URL_INDEXARRAY of the host currently in use. This class only increments it, in
	 * searchURL. Zero means the first attempt, which is the only time loadCache and
	 * readOfflineFile act without being forced.
	 */
	public static int URL_INDEX = 0;
	/**
	 * Number of attempts before giving up: 4 normally, or 1 in test mode, so searchURL stops at
	 * once.
	 */
	public static int URL_COUNT = 4;// 切换次数

	// 随机URL序列的数组
	private static int[] URL_INDEXARRAY = new int[4];

	/**
	 * Process-wide copy of the last accepted config JSON, keyed like the preferences with the
	 * tempConfig suffix. It outlives instances but not the process.
	 */
	public static Hashtable<String, String> offertempConfig = new Hashtable<String, String>();

	/**
	 * A fixed part of every key, not the detected country; MogoOffer.countryCode is what goes into
	 * URLs.
	 */
	private static String PREFS_STRING_COUNTRY = "cn";

	/**
	 * Replaced wholesale by parseOffersJson. showSingleOffer indexes into it by dialog row, so the
	 * dialog labels must be built in this same order.
	 */
	static List<Offer> offersList;// 用于广告排序的list

	/**
	 * Set to offersList.size() at the end of each parse.
	 */
	public static int listSize;

	/**
	 * 1 when the first line of testMode.cof on external storage is "1"; set in the constructor.
	 */
	public static int testMode = 0;

	/**
	 * Filled by the static setters below; showOfferBySort supplies defaults when they are empty.
	 */
	private static String dialogTitle = "";
	private static String entranceMsg = "";

	/**
	 * Sum of offer weights from the last parse; getRandomOffer overwrites it with 100.
	 */
	private double totalWeight = 0;

	/**
	 * Sent as the adtype query parameter and also part of every cache key.
	 */
	private int adType = 512;

	/**
	 * Built once and then reused, so the title and list from the first showing remain for later
	 * calls on this instance.
	 */
	private AlertDialog offerListDialog;

	private Context context;

	/**
	 * Sent as the uuid parameter of impression URLs.
	 */
	private String deviceIDHash;
	private static Handler handler = new Handler();
	/**
	 * A single worker thread, so queued impression pings and retry attempts run one at a time in
	 * submission order.
	 */
	public final ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(1);

	// 切换到下一个URL并重新请求
	private Runnable searchURL = new Runnable() {
		@Override
		public void run() {
			// Lets fetchConfig queue the next host attempt on the scheduler thread instead of
			// running it on the caller's thread.
			MogoOffersManager.this.searchURL();
		}
	};

	public Extra extra;

	static MogoOfferListCallback mogoOfferListCallback;

	/**
	 * The constructor resets the shared offer list, builds the host order, reads the test-mode
	 * flag and picks the starting templates. The template choice must come after the file read
	 * because it tests testMode.
	 */
	public MogoOffersManager(Context context, String keyAdMogo) {
		this.context = context;
		this.keyAdMogo = keyAdMogo;
		this.offersList = new ArrayList<Offer>();

		deviceIDHash = Util.getDeviceID(context);

		// index is 0, 1 or 2. searchURL increments before reading, so slot 0 is never used and
		// retries use slots 1 to 3. For example, index 1 gives [1, 3, 1, 2], so the retries go to
		// hosts 3, 1 and 2.
		Random random = new Random();
		int index = (int) (random.nextDouble() * 3);
		URL_INDEXARRAY[0] = index;
		for (int i = 1; i < URL_INDEXARRAY.length; i++) {
			URL_INDEXARRAY[i] = (index + i) % 3 + 1;// 其余三个域名从随机起点轮换
		}

		// When the flag file is missing it is created empty, so readLine returns null and test
		// mode stays off. Any failure, such as missing storage, is swallowed and leaves testMode
		// as it was.
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExist) {
				File sdDir = Environment.getExternalStorageDirectory();
				String path = sdDir.getAbsoluteFile() + "/Mogo/Offer/";
				File pathFile = new File(path);
				if (pathFile != null && !pathFile.exists()) {
					pathFile.mkdirs();
				}
				File file = new File(path + "testMode.cof");
				if (file != null && !file.exists()) {
					file.createNewFile();
				}

				FileReader reader = new FileReader(file);
				BufferedReader br = new BufferedReader(reader);
				String line = br.readLine();
				if (line != null && "1".equals(line.trim())) {
					testMode = 1;
				} else {
					testMode = 0;
				}
				br.close();
				reader.close();
			}
		} catch (Exception e) {

		}

		// Test mode pins a single host pair and allows only one attempt.
		if (1 == testMode) {
			URL_COUNT = 1;
			urlConfig = "http://cfg.himogo.com/getinfo.ashx?appid=%s&appver=%d&adtype=%d&client=2&country=%s";
			urlImpression = "http://imp.himogo.com/exmet.ashx?appid=%s&nid=%s&type=%d&uuid=%s&client=2&adtype=%s&country=%s";
		} else {
			URL_COUNT = 4;
			urlConfig = "http://cfg.adsmogo.com/getinfo.ashx?appid=%s&appver=%d&adtype=%d&client=2&country=%s";
			urlImpression = "http://imp.adsmogo.com/exmet.ashx?appid=%s&nid=%s&type=%d&uuid=%s&client=2&adtype=%s&country=%s";
		}
	}

	/**
	 * 获取配置文件
	 */
	public void getConfiguration() {
		// Without a context no preferences can be read, so the call does nothing.
		if (context == null) {
			return;
		}
		String jsonStr = offertempConfig.get(keyAdMogo + PREFS_STRING_COUNTRY
				+ adType + PREFS_STRING_TEMPCONFIG);
		// Load our preferences for this AdsMogo ID
		SharedPreferences adMogoPrefs = context.getSharedPreferences(keyAdMogo,
				Context.MODE_PRIVATE);
		// -1 when nothing has been saved, so an in-memory copy without a saved time always counts
		// as expired.
		long TIMESTAMP = adMogoPrefs.getLong(keyAdMogo + PREFS_STRING_COUNTRY
				+ adType + PREFS_STRING_TIMESTAMP, -1);

		if (TextUtils.isEmpty(jsonStr)) {

			fetchConfig();

		} else {
			jsonString = jsonStr;
			// Example: saved at time T with a 1,800,000 ms window. A call at T+1,799,999 reparses
			// the memory copy, and a call at T+1,800,000 refetches. The reparse is skipped inside
			// parseConfigurationString when offers are already loaded.
			if (System.currentTimeMillis() >= configExpireTimeout + TIMESTAMP) {
				fetchConfig();
			} else {
				parseConfigurationString(jsonString);
			}
		}
	}

	/**
	 * Copies the preference-cached config into jsonString, or parses it when needParse is true. It
	 * acts only on the first host attempt unless forced, and only if the text has a "rations" key.
	 */
	public void loadCache(boolean needParse) {
		// Load our preferences for this AdsMogo ID
		SharedPreferences adMogoPrefs = context.getSharedPreferences(keyAdMogo,
				Context.MODE_PRIVATE);

		if (URL_INDEX == 0 || needParse) {
			Log.i("AdsMogo Offer", "读取离线缓存");
			// Check for a cached configuration for this adsMogo id
			String jsonStr = adMogoPrefs.getString(keyAdMogo
					+ PREFS_STRING_COUNTRY + adType + PREFS_STRING_CONFIG, "");
			Log.i("AdsMogo Offer", jsonStr);

			// Did we get back a JSON configuration string?
			if (jsonStr != null && !TextUtils.isEmpty(jsonStr)
					&& isDataEnable(jsonStr)) {

				// Parse the JSON string
				if (needParse) {
					parseConfigurationString(jsonStr);
				} else {
					jsonString = jsonStr;
				}

			}
		}
	}

	String jsonString = "";

	/**
	 * 获取广告数据
	 */
	public void fetchConfig() {
		if (context == null) {
			return;
		}
		boolean getInfoSeccess = false;
		// Seeds jsonString from preferences so that an empty or failed response still has data to
		// fall back on, and so the timestamp parameter below can be sent.
		loadCache(false);

		// Load our preferences for this AdsMogo ID
		SharedPreferences adMogoPrefs = context.getSharedPreferences(keyAdMogo,
				Context.MODE_PRIVATE);

		// Server timestamp string stored by parseExtraJson on an earlier parse.
		String getInfoTime = adMogoPrefs.getString(keyAdMogo
				+ PREFS_STRING_COUNTRY + adType + PREFS_STRING_GETINFOTIME,
				null);

		// The fixed 105 fills the appver parameter.
		String url = String.format(urlConfig, keyAdMogo, 105,
				adType, MogoOffer.countryCode);
		// The timestamp is sent only when a usable cached config exists, because the empty-reply
		// branch below can only reparse that cache. Spaces are percent-encoded by hand.
		if (!TextUtils.isEmpty(getInfoTime) && isDataEnable(jsonString)) {
			url = url + "&timestamp=" + getInfoTime.replace(" ", "%20");
		}

		final HttpGet httpGet = new HttpGet(url);

		Log.v("getConfigURL", url);
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				GETINFO_TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParameters, GETINFO_TIMEOUT_TIME);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			Log.d(MogoOffersUtil.ADSMOGO, httpResponse.getStatusLine().toString());
			HttpEntity entity = httpResponse.getEntity();

			if (entity != null) {
				if (httpResponse.getStatusLine().getStatusCode() == 200) {// //连接成功，解析json配置信息
					InputStream inputStream = entity.getContent();
					String jsonStr = convertStreamToString(inputStream);

					Log.i("AdsMogo Offer", "GetInfo返回json");
					Log.i("AdsMogo Offer", jsonStr);

					if (jsonStr == null) {
						jsonStr = "";
					}
					// Newlines are stripped because convertStreamToString appends one after every
					// line, which would break the exact comparison with ["empty"].
					jsonStr = jsonStr.replace("\n", "").trim();

					// An explicit ["empty"] reply, a blank body or JSON without "rations" all mean
					// the cached jsonString stays in use. This still counts as success, so no
					// other host is tried.
					if (jsonStr.equals("[\"empty\"]") || jsonStr.equals("")
							|| !isDataEnable(jsonStr)) {

						parseConfigurationString(jsonString);
						getInfoSeccess = true;

					} else {
						// A new usable config is written to preferences with the current time and
						// to the memory table before parsing, which restarts getConfiguration's
						// expiry window.
						jsonString = jsonStr;
						Log.d(MogoOffersUtil.ADSMOGO, "Prefs{" + keyAdMogo
								+ "}: {\"offer_config\": \"" + jsonString
								+ "\"}");
						if (isDataEnable(jsonString)) {
							// Save our preferences for this AdsMogo ID
							SharedPreferences.Editor editor = adMogoPrefs
									.edit();
							editor.putString(keyAdMogo + PREFS_STRING_COUNTRY
									+ adType + PREFS_STRING_CONFIG, jsonString);
							editor.putLong(keyAdMogo + PREFS_STRING_COUNTRY
									+ adType + PREFS_STRING_TIMESTAMP,
									System.currentTimeMillis());

							offertempConfig.put(keyAdMogo
									+ PREFS_STRING_COUNTRY + adType
									+ PREFS_STRING_TEMPCONFIG, jsonString);
							editor.commit();
							parseConfigurationString(jsonString);
							getInfoSeccess = true;
						}

					}
				}
			}

		} catch (Exception e) {
			Log.w(MogoOffersUtil.ADSMOGO, "Caught Exception in fetchConfig()+/"
					+ e.getMessage());

			// Any network, stream or parse exception counts as a failed attempt on this host.
			getInfoSeccess = false;
		}

		// With no cached data, the first attempt tries the bundled asset and then moves to the
		// next host synchronously on this thread. With cached data, the first attempt parses it
		// and the next host is queued on the scheduler. Either way, every searchURL call advances
		// URL_INDEX, so the chain ends after URL_COUNT attempts.
		if (!getInfoSeccess) {
			Log.i("AdsMogo", "getInfo 不成功");
			if (TextUtils.isEmpty(jsonString)) {
				if (URL_INDEX == 0) {
					readOfflineFile();
				}
				//切换URL 同时重新请求.当前URL请求失败。
				MogoOffersManager.this.searchURL();
			} else {
				//读取缓存 并开始刷新URL 如果有数据继续使用  没有继续切换URL
				if (URL_INDEX == 0) {
					parseConfigurationString(jsonString);
				}
				scheduler.schedule(searchURL, 0, TimeUnit.SECONDS);
			}

		}
	}

	/**
	 * Usable means the text parses as a JSON object with a top-level "rations" key. Null,
	 * malformed text or a JSON array all give false.
	 */
	private boolean isDataEnable(String jsonString) {
		boolean isEnable = false;
		try {
			JSONObject json = new JSONObject(jsonString);

			if (json.has("rations")) {
				isEnable = true;
			}
		} catch (Exception e) {

		}

		return isEnable;
	}

	/**
	 * Maps host indices 0 to 3 to a template pair, and any other value to the same pair as 0. In
	 * test mode the index is ignored.
	 */
	private static void changeURL(int index) {
		if (1 != testMode) {
			switch (index) {
			case 0:
				urlConfig = "http://cfg.adsmogo.com/getinfo.ashx?appid=%s&appver=%d&adtype=%s&client=2&country=%s";
				urlImpression = "http://imp.adsmogo.com/exmet.ashx?appid=%s&nid=%s&type=%d&uuid=%s&client=2&adtype=%s&country=%s";
				break;
			case 1:
				urlConfig = "http://cfg.adsmogo.net/getinfo.ashx?appid=%s&appver=%d&adtype=%s&client=2&country=%s";
				urlImpression = "http://imp.adsmogo.net/exmet.ashx?appid=%s&nid=%s&type=%d&uuid=%s&client=2&adtype=%s&country=%s";
				break;
			case 2:
				urlConfig = "http://cfg.adsmogo.org/getinfo.ashx?appid=%s&appver=%d&adtype=%s&client=2&country=%s";
				urlImpression = "http://imp.adsmogo.org/exmet.ashx?appid=%s&nid=%s&type=%d&uuid=%s&client=2&adtype=%s&country=%s";
				break;
			case 3:
				urlConfig = "http://cfg.adsmogo.mobi/getinfo.ashx?appid=%s&appver=%d&adtype=%s&client=2&country=%s";
				urlImpression = "http://imp.adsmogo.mobi/exmet.ashx?appid=%s&nid=%s&type=%d&uuid=%s&client=2&adtype=%s&country=%s";

				break;

			default:
				urlConfig = "http://cfg.adsmogo.com/getinfo.ashx?appid=%s&appver=%d&adtype=%s&client=2&country=%s";
				urlImpression = "http://imp.adsmogo.com/exmet.ashx?appid=%s&nid=%s&type=%d&uuid=%s&client=2&adtype=%s&country=%s";
				break;
			}
		} else {
			urlConfig = "http://cfg.himogo.com/getinfo.ashx?appid=%s&appver=%d&adtype=%d&client=2&country=%s";
			urlImpression = "http://imp.himogo.com/exmet.ashx?appid=%s&nid=%s&type=%d&uuid=%s&client=2&adtype=%s&country=%s";
		}
	}

	/**
	 * Increments before checking, so each call consumes one slot. With URL_COUNT 4, calls use
	 * slots 1, 2 and 3, and a fourth call does nothing.
	 */
	private void searchURL() {
		URL_INDEX++;
		if (URL_INDEX < URL_COUNT) {
			changeURL(URL_INDEXARRAY[URL_INDEX]);
			fetchConfig();
		}
	}

	private String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		String result = null;
		// Reads every line, appending a newline to each. The finally block always closes the
		// stream, and null is returned if either reading or closing fails.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				8192);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			result = sb.toString();
		} catch (IOException e) {
			Log.e(MogoOffersUtil.ADSMOGO,
					"Caught IOException in convertStreamToString()", e);
			result = null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e(MogoOffersUtil.ADSMOGO,
						"Caught IOException in convertStreamToString()", e);
				result = null;
			}
		}
		return result;
	}

	/**
	 * Parse the configuration JSON string and populate the pools as appropriate
	 * 
	 * @param jsonString
	 *            the JSON configuration string, typically received via an HTTP
	 *            response
	 */
	private void parseConfigurationString(String jsonString) {
		// Parsing happens only when the offer list is missing or empty, or the text is blank. Once
		// offers are loaded, later calls leave the current list and extra as they are.
		if (offersList == null || "".equals(jsonString.trim())
				|| offersList.size() == 0) {
			try {
				L.d("parse json", "/" + jsonString);
				// A blank string still leaves extra non-null, so showOffers has something to
				// switch on.
				if (jsonString == null || "".equals(jsonString.trim())) {
					if (extra == null) {
						extra = new Extra();
					}
					return;
				}

				JSONObject json = new JSONObject(jsonString);

				// extra is parsed before rations. A missing "extra" object throws before rations
				// is read, and the catch installs a default Extra.
				parseExtraJson(json.getJSONObject("extra"));
				parseOffersJson(json.getJSONArray("rations"));
			} catch (JSONException jsonException) {
				Log.e(MogoOffersUtil.ADSMOGO,
						"Unable to parse response from JSON. This may or may not be fatal.",
						jsonException);
				extra = new Extra();
			} catch (NullPointerException e) {
				Log.e(MogoOffersUtil.ADSMOGO,
						"Unable to parse response from JSON. This may or may not be fatal.",
						e);
				extra = new Extra();
			}
		}
	}

	/**
	 * Always assigns a fresh Extra. If "location_on" is missing, the timestamp and offerType
	 * defaults below are skipped and nothing is saved, so those fields keep whatever a new Extra
	 * starts with.
	 */
	private void parseExtraJson(JSONObject json) {
		Extra extra = new Extra();

		try {
			extra.locationOn = json.getInt("location_on");

			try {
				extra.timestamp = json.getString("timestamp");
			} catch (Exception e) {
				extra.timestamp = "";
			}

			try {
				extra.offerType = json.getInt("offerType");
			} catch (Exception e) {
				// A missing offerType falls back to weighted selection.
				extra.offerType = OFFER_TYPE_WEIGHT;
			}

			// 保存时间戳
			SharedPreferences adMogoPrefs = context.getSharedPreferences(
					keyAdMogo, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = adMogoPrefs.edit();
			editor.putString(keyAdMogo + PREFS_STRING_COUNTRY + adType
					+ PREFS_STRING_GETINFOTIME, extra.timestamp);
			editor.putLong(keyAdMogo + PREFS_STRING_COUNTRY + adType
					+ PREFS_STRING_TIMESTAMP, System.currentTimeMillis());
			editor.commit();
		} catch (JSONException jsonException) {
			Log.e(MogoOffersUtil.ADSMOGO,
					"Exception in parsing config.extra JSON. This may or may not be fatal.",
					jsonException);
		}
		this.extra = extra;
	}

	/**
	 * Builds a new list and weight total. Each entry needs nid, type, key, nname and weight. A
	 * malformed entry ends the loop, but the offers read so far are still sorted and published.
	 */
	private void parseOffersJson(JSONArray json) {

		List<Offer> offersList = new ArrayList<Offer>();

		totalWeight = 0;
		try {
			Offer offer = null;
			for (int i = 0; i < json.length(); i++) {
				JSONObject jsonOffer = json.getJSONObject(i);
				if (jsonOffer != null) {
					offer = new Offer();
					offer.nid = jsonOffer.getString("nid");
					offer.type = jsonOffer.getInt("type");
					offer.key = jsonOffer.getString("key");
					offer.name = jsonOffer.getString("nname");
					offer.weight = jsonOffer.getInt("weight");
					switch (offer.type) {
					// For type 234 the key must parse as an integer; a bad key only logs a warning
					// and the offer is kept.
					case 234:
						try {
							Integer.valueOf(offer.key);
						} catch (Exception e) {
							Log.w(MogoOffersUtil.ADSMOGO, "请检查您百分通联积分墙ID填写是否正确");
						}
						break;
					}
					totalWeight += offer.weight;
					offersList.add(offer);

				}
			}
		} catch (JSONException jsonException) {
			Log.e(MogoOffersUtil.ADSMOGO,
					"JSONException in parsing config.offer JSON. This may or may not be fatal.",
					jsonException);
		}
		// Uses Offer's natural ordering. The static field is then replaced in one assignment, so
		// readers see either the whole old list or the whole new one.
		Collections.sort(offersList);
		// 入口数目
		MogoOffersManager.offersList = offersList;

		this.rollovers = MogoOffersManager.offersList.iterator();

		listSize = offersList.size();
	}

	Iterator<Offer> rollovers;

	/**
	 * Opens the asset named keyAdMogo + ".config". Returns false only when the asset cannot be
	 * opened or read.
	 */
	private boolean readOfflineFile() {
		boolean success = false;
		try {
			L.i("读取离线文件");
			InputStream is = context.getAssets().open(keyAdMogo + ".config");// 打开.config配置文件
			String jsonString = convertStreamToString(is);
			L.i(jsonString);
			parseOfflineConfigurationString(jsonString);
			success = true;
		} catch (IOException e) {
			Log.e(MogoOffersUtil.ADSMOGO, "No Offline File");
			success = false;
		}

		return success;
	}

	/**
	 * The asset holds separate "offer_cn" and "offer_en" objects, chosen by whether
	 * MogoOffer.countryCode is "cn" ignoring case. The chosen object is saved as the preference
	 * cache so later loadCache calls find it.
	 */
	private void parseOfflineConfigurationString(String jsonString) {
		// 离线文件与getinfo返回的结构是一样的，直接使用getInfo的解析程序
		try {
			JSONObject json = new JSONObject(jsonString);

			// 按国家选择对应的配置
			if (MogoOffer.countryCode.equalsIgnoreCase("cn")) {
				json = json.getJSONObject("offer_cn");
			} else {
				json = json.getJSONObject("offer_en");
			}

			// Save our preferences for this AdsMogo ID
			SharedPreferences adMogoPrefs = context.getSharedPreferences(
					keyAdMogo, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = adMogoPrefs.edit();
			editor.putString(
					keyAdMogo + PREFS_STRING_COUNTRY + adType + PREFS_STRING_CONFIG,
					json.toString());
			editor.commit();

			parseExtraJson(json.getJSONObject("extra"));
			parseOffersJson(json.getJSONArray("rations"));
		} catch (JSONException jsonException) {
			Log.e(MogoOffersUtil.ADSMOGO,
					"Unable to parse response from JSON. This may or may not be fatal.",
					jsonException);
			extra = new Extra();
		} catch (NullPointerException e) {
			Log.e(MogoOffersUtil.ADSMOGO,
					"Unable to parse response from JSON. This may or may not be fatal.",
					e);
			extra = new Extra();
		}
	}

	/**
	 * Throws a dart in [0, 100) and walks the list adding weights until the running sum reaches
	 * it. Example: with weights 30, 50, 20 and r = 45.2, the sums are 30 then 80, so the second
	 * offer is chosen. If the weights never reach r, the last offer is returned; an empty list
	 * returns null.
	 */
	public Offer getRandomOffer() {
		Random random = new Random();
		totalWeight = 100;
		double r = random.nextDouble() * totalWeight;
		double s = 0;
		Log.d(MogoOffersUtil.ADSMOGO, "Dart is <" + r + "> of <" + totalWeight + ">");
		Offer offer = null;
		for (Iterator<Offer> it = offersList.iterator(); it.hasNext();) {
			offer = it.next();
			s += offer.weight;
			if (s >= r) {
				break;
			}
		}
		return offer;
	}

	public void showOffers() {
		// Nothing is shown until some parse has set extra.
		if (extra != null) {
			switch (extra.offerType) {
			case OFFER_TYPE_WEIGHT:
				showOfferByWeight();
				break;
			case OFFER_TYPE_LIST:
				showOfferBySort();
				break;
			default:
				showOfferByWeight();
				break;
			}
		}
	}

	static void setOfferListTitle(String title) {
		dialogTitle = title;
	}

	/**
	 * 设置积分墙入口消息
	 * 
	 * @param msg
	 */
	static void setOfferEntranceMsg(String msg) {
		entranceMsg = msg;
	}

	/**
	 * When a callback is set, showOfferBySort hands it the title and labels instead of building
	 * the built-in dialog.
	 */
	static void setMogoOfferListCallback(
			MogoOfferListCallback mogoOfferListCallback) {
		MogoOffersManager.mogoOfferListCallback = mogoOfferListCallback;
	}

	/**
	 * 显示积分墙入口列表的dialog
	 * 
	 * @param titleMsg
	 * @param tips
	 */
	private void showOfferListDialog(final Context context, String titleMsg,
			String[] tips) {

		// The dialog and its adapter are created only on the first call; later calls just show it
		// again.
		if (offerListDialog == null) {
			offerListDialog = new AlertDialog.Builder(context).create();
			MogoOfferChooserAdapter adapter = new MogoOfferChooserAdapter(
					context, tips);

			offerListDialog.setTitle(dialogTitle);

			ListView listView = new ListView(context);
			// The list is opaque white over a transparent window background, with no padding and a
			// cleared cache colour hint.
			listView.setBackgroundColor(0xFFFFFFFF);
			listView.setPadding(0, 0, 0, 0);
			listView.setCacheColorHint(0);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int which, long id) {
					// The dialog is closed first, then the offer at the clicked position is
					// handled.
					if (offerListDialog != null) {
						offerListDialog.dismiss();
					}
					// which is the row position, which matches the index in offersList because the
					// labels were built in list order.
					showSingleOffer(context, which);

				}
			});

			offerListDialog.setView(listView);

			offerListDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		}

		offerListDialog.show();

	}

	/**
	 * 点触时调用
	 * 
	 * @param context
	 * @param which
	 */
	static void showSingleOffer(final Context context, int which) {
		// Any error, including a position beyond the current list, is only logged.
		try {
			Offer offer = offersList.get(which);
			MogoOfferAdapter.handle(context, offer);
		} catch (Throwable t) {
			Log.w(MogoOffersUtil.ADSMOGO, "Caught an exception in adapter:", t);
		}
	}

	/**
	 * Builds one label per offer: entranceMsg followed by the Chinese numeral for position i+1.
	 */
	private void showOfferBySort() {
		String[] tips = null;
		// 如果开发者没有提供头部的信息,则进行填充
		if (entranceMsg == null || "".equals(entranceMsg.trim())) {
			entranceMsg = "入口";
		}
		String nums[] = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

		if (offersList != null && offersList.size() > 0) {
			tips = new String[offersList.size()];
			for (int i = 0; i < offersList.size(); i++) {
				// Examples: i=0 gives 一; i=12 gives 十 + nums[2] = 十三; i=19 gives nums[1] + 十 = 二十,
				// with no unit because 20 % 10 is 0; i=22 gives nums[1] + 十 + nums[2] = 二十三.
				if (i < 10) {
					tips[i] = entranceMsg + nums[i];
				} else if (i >= 10 && i < 19) {
					tips[i] = entranceMsg + nums[9] + nums[i % 10];
				} else if (i >= 19 && i < 99) {
					tips[i] = entranceMsg + nums[(i + 1) / 10 - 1] + nums[9];
					if ((i + 1) % 10 != 0) {
						tips[i] += nums[i % 10];
					}
				}
			}
		}

		// 如果当前没有广告数据则直接返回
		if (tips == null || tips.length == 0) {
			return;
		}

		// 如果开发者没有设置dialog上的title,则进行填充
		if (dialogTitle == null || "".equals(dialogTitle)) {
			// The default title is applied once and is kept in the static field for later calls.
			dialogTitle = "获取积分";
		}

		// 执行回调
		if (mogoOfferListCallback != null) {
			mogoOfferListCallback
					.showOfferListDialog(context, dialogTitle, tips);
		} else {
			showOfferListDialog(context, dialogTitle, tips);
		}
	}

	private void showOfferByWeight() {

		try {
			// Failures in picking or handling are only logged; with an empty list the adapter
			// receives null.
			Offer offer = getRandomOffer();
			MogoOfferAdapter.handle(context, offer);
		} catch (Throwable t) {
			Log.w(MogoOffersUtil.ADSMOGO, "Caught an exception in adapter:", t);
		}
	}

	public void addPoints(int points) {
		// Each points method creates a new PointManager on the stored context; the running total
		// lives there, not in this class.
		PointManager pm = new PointManager(context);
		pm.plusScore(points);
	}

	/**
	 * Subtracts the specified points from the current user's total and returns
	 * if the transaction succeeded or not.
	 * 
	 * @param points
	 *            The number of points to subtract
	 * @return true if the user had sufficient points, false otherwise
	 */
	public boolean spendPoints(int points) {
		PointManager pm = new PointManager(context);
		return pm.minusScore(points);
	}

	/**
	 * Returns the user's current point total.
	 * 
	 * @return The user's point total
	 */
	public int getPoints() {
		PointManager pm = new PointManager(context);
		return pm.getScore();
	}

	/**
	 * Records an impression for the specified Offer.
	 * 
	 * @param offer
	 */
	public void countImpression(Offer offer) {
		// A null offer is ignored. Otherwise the ping is queued on the scheduler so the caller
		// never waits on the network.
		if (offer != null) {
			String url = String.format(urlImpression, keyAdMogo, offer.nid,
					offer.type, deviceIDHash, adType, MogoOffer.countryCode);

			Log.v("ImpURL", url);
			String impression = String.format(
					"Showing Impression:\n nid: %s\n Type: %s", offer.nid,
					offer.type);
			Log.d(MogoOffersUtil.ADSMOGO, impression);

			scheduler.schedule(new PingUrlRunnable(url), 0, TimeUnit.SECONDS);
		}
	}

	/**
	 * Prefers the telephony device ID when READ_PHONE_STATE is granted, then the Wi-Fi MAC, then
	 * an empty string, so the result is never null.
	 */
	public static String getDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = "";
		try {
			if (isPermission(context, "android.permission.READ_PHONE_STATE")) {
				tmDevice = tm.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(tmDevice)) {
			Log.w(MogoOffersUtil.ADSMOGO, "No IMEI");
			tmDevice = getIDByMAC(context);
			if (tmDevice == null) {
				Log.w(MogoOffersUtil.ADSMOGO, "Failed to take mac as IMEI");
				tmDevice = "";
			}
		}

		return tmDevice;
	}

	/**
	 * Checks the permission against this app's own package name.
	 */
	public static boolean isPermission(Context context, String permission) {
		PackageManager packageManager = context.getPackageManager();
		boolean isPermission = true;

		isPermission = packageManager.checkPermission(permission,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

		return isPermission;
	}

	/**
	 * 获取设备的MAC地址,作为withoutIMEI的ID
	 * 
	 * @param context
	 * @return
	 */
	private static String getIDByMAC(Context context) {
		// Null when the Wi-Fi service or its connection info cannot be read.
		String mac = null;

		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			mac = wifiInfo.getMacAddress();
		} catch (Exception e) {
			Log.i(MogoOffersUtil.ADSMOGO, "Could not read MAC, forget to include ACCESS_WIFI_STATE permission?", e);
		}

		return mac;
	}

	/**
	 * 没有读取到IMEI的情况下，使用deviceid
	 * 
	 * @param data
	 *            传入的deviceid
	 * @return 返回MD5的十六进制结果
	 */
	public static String convertToHex(String data) {
		// Non-empty input returns the 32-character lowercase hex MD5 of its default-charset bytes.
		// One fixed 15-character input is instead doubled with "00" appended, which is also 32
		// characters. Empty input, null input or a missing MD5 algorithm returns "".
		try {
			if (!TextUtils.isEmpty(data)) {
				if (data.equals("000000000000000")) {

					return data + data + "00";

				} else {
					byte[] tempData = data.getBytes();
					MessageDigest md = MessageDigest.getInstance("MD5");
					tempData = md.digest(tempData);

					StringBuffer buf = new StringBuffer();
					for (int offset = 0; offset < tempData.length; offset++) {
						// Adding 256 maps a signed byte to 0–255, and values below 16 get a
						// leading zero. For example, -1 becomes 255 and then "ff", and 10 becomes
						// "0a".
						int value = tempData[offset];
						if (value < 0) {
							value += 256;
						}
						if (value < 16) {
							buf.append("0");
						}
						buf.append(Integer.toHexString(value));
					}
					return buf.toString();
				}
			} else {
				return "";
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Sends one GET to the given URL on the scheduler thread and only logs the status line; the
	 * response body is never read.
	 */
	private static class PingUrlRunnable implements Runnable {
		private String url;

		public PingUrlRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Fire and forget our message -- this is an asynchronous request and
			// we don't care about the response
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					GETINFO_TIMEOUT_TIME);
			HttpConnectionParams.setSoTimeout(httpParameters,
					GETINFO_TIMEOUT_TIME);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpGet httpGet = new HttpGet(url);
			try {
				HttpResponse response = null;
				try {
					response = httpClient.execute(httpGet);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.d(MogoOffersUtil.ADSMOGO, response.getStatusLine()
						.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 释放cache
	 * 
	 * @param context
	 */
	public static void clear(Context context) {
		// Passes each cached offer to MogoOfferAdapter.clear with the given context. The method is
		// static, so it works without an instance, and does nothing before the first construction.
		if (offersList != null) {
			Offer offer;
			for (int i = 0; i < offersList.size(); i++) {
				offer = (Offer) offersList.get(i);
				MogoOfferAdapter.clear(context, offer);
			}
		}
	}
}
