package com.mj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.eldato.android.dynload.AdConfig;
import com.eldato.android.dynload.ConfigEntry;
import com.eldato.android.dynload.MethodConfig;
import com.eldato.android.dynload.ParamSpec;
import com.mj.ad2.HttpFetcher;
import com.mj.constants.Constants;
import com.mj.obj.AdExtras;
import com.mj.obj.AdInfo;
import com.mj.obj.AdItem;
import com.mj.settings.MjSettings;
import com.mj.util.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AdUtils {
	/**
	 * Reads the plugin properties. "listenerAPIs_<name>=<method>" goes to the primary map;
	 * "APIConfigs_<name>=<class>|<method>|<type>&<index>|..." becomes a ConfigEntry in the secondary
	 * map. An entry naming an unknown type is left out.
	 */
	public static AdConfig parseConfig(InputStream in) {
		Map primary = new HashMap();
		Map secondary = new HashMap();
		Properties properties = new Properties();
		try {
			properties.load(in);
		} catch (IOException e) {
			ErrorLogger.log("Read config failed", e);
		}
		for (String name : properties.stringPropertyNames()) {
			String value = properties.getProperty(name).trim();
			if (name.startsWith("listenerAPIs_")) {
				primary.put(name.substring("listenerAPIs_".length()), value);
			} else if (name.startsWith("APIConfigs_")) {
				String[] parts = value.split("\\|");
				List<ParamSpec> params = new ArrayList<ParamSpec>();
				try {
					for (int i = 2; i < parts.length; i++) {
						String[] param = parts[i].split("&");
						ParamSpec spec = new ParamSpec();
						spec.setType(Class.forName(param[0]));
						spec.setIndex(Integer.valueOf(param[1]));
						params.add(spec);
					}
				} catch (Exception e) {
					ErrorLogger.log("Bad config entry " + name, e);
					continue;
				}
				ConfigEntry entry = new ConfigEntry();
				entry.getMethodConfigs().add(new MethodConfig(parts[0], parts.length > 1 ? parts[1] : "", params));
				secondary.put(name.substring("APIConfigs_".length()), entry);
			}
		}
		AdConfig config = new AdConfig();
		config.setPrimaryMap(primary);
		config.setSecondaryMap(secondary);
		return config;
	}

	/**
	 * Drops the JSON escapes and blanks around a url, e.g. " http:\/\/a.b\/c " gives
	 * "http://a.b/c".
	 */
	public static String normalizeUrl(String url) {
		return url == null ? null : url.replace("\\", "").trim();
	}

	/**
	 * {"totalCount", "pageIndex", "pageSize", "info": item, "items": [item...], "extras":
	 * {"display": [url...], "click": {name: [url...]}}}, an item being {"name", "status", "url",
	 * "thumbnail", "author", "summary", "extra", "list": [url...]}. Null when it is not such JSON.
	 */
	public static AdInfo parseAdResponse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			AdInfo ad = new AdInfo();
			ad.setTotalCount(object.optInt("totalCount"));
			ad.setPageIndex(object.optInt("pageIndex"));
			ad.setPageSize(object.optInt("pageSize"));
			if (object.optJSONObject("info") != null) {
				ad.setInfo(parseItem(object.getJSONObject("info")));
			}
			List items = new ArrayList();
			JSONArray array = object.optJSONArray("items");
			for (int i = 0; array != null && i < array.length(); i++) {
				items.add(parseItem(array.getJSONObject(i)));
			}
			ad.setItems(items);
			JSONObject extrasObject = object.optJSONObject("extras");
			if (extrasObject != null) {
				AdExtras extras = new AdExtras();
				extras.setTags(strings(extrasObject.optJSONArray("display")));
				Map clicks = new HashMap();
				JSONObject clickObject = extrasObject.optJSONObject("click");
				for (Iterator it = clickObject == null ? null : clickObject.keys(); it != null && it.hasNext();) {
					String name = (String) it.next();
					clicks.put(name, strings(clickObject.optJSONArray(name)));
				}
				extras.setAttributes(clicks);
				ad.setExtras(extras);
			}
			return ad;
		} catch (JSONException e) {
			Log.w(Constants.sdkVersion, "Bad ad response: " + e.getMessage());
			return null;
		}
	}

	private static AdItem parseItem(JSONObject object) throws JSONException {
		AdItem item = new AdItem();
		item.setName(object.optString("name"));
		item.setStatus(object.optInt("status"));
		item.setUrl(object.optString("url", null));
		item.setThumbnail(object.optString("thumbnail", null));
		item.setAuthor(object.optString("author", null));
		item.setSummary(object.optString("summary", ""));
		item.setExtra(object.optString("extra", null));
		item.setList(strings(object.optJSONArray("list")));
		return item;
	}

	private static List strings(JSONArray array) throws JSONException {
		List list = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	/**
	 * Asks the ad server for the exchange ad of this layout. Null when the request fails or the
	 * answer holds no ad.
	 */
	public static AdInfo fetchAdConfig(MjLayout layout) {
		try {
			String url = Constants.proxyUrl + "ad?" + Constants.appKey + "=" + URLEncoder.encode(layout.appKey, "UTF-8")
					+ "&" + Constants.sessionKey + "=" + layout.sessionId + "&" + Constants.deviceKey + "=" + layout.imei
					+ "&" + Constants.resolutionKey + "=" + layout.screenSize + "&" + Constants.channelKey + "="
					+ URLEncoder.encode(layout.channelId, "UTF-8");
			AdInfo info = parseAdResponse(new String(new HttpFetcher().fetch((Context) layout.activityRef.get(), url), "UTF-8"));
			return info != null && info.getInfo() != null ? info : null;
		} catch (Exception e) {
			Log.w(Constants.sdkVersion, "Fetch ad failed: " + e);
			return null;
		}
	}

	public static void sendTrackUrl(String url) {
		try {
			new HttpFetcher().fetch(null, url);
		} catch (IOException e) {
			Log.w(Constants.sdkVersion, "Track failed: " + e);
		}
	}

	public static Bitmap downloadBitmap(String url) throws IOException {
		byte[] data = new HttpFetcher().fetch(null, url);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Opens the installer for a file that DownloadController saved in the cache directory.
	 */
	public static void installPackage(Context context, String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(MjSettings.getInstance().getCacheDir(), fileName)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static int scale(int value, double ratio) {
		return (int) (value * ratio);
	}
}
