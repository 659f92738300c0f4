package com.mj.task;

import android.content.Context;

import com.mj.AdLoader;
import com.mj.MjLayout;
import com.mj.ad2.HttpFetcher;
import com.mj.constants.Constants;
import com.mj.obj.AdConfig;
import com.mj.obj.Ration;
import com.mj.settings.MjSettings;
import com.mj.util.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the client config of the app key: {"cycleMode", "locationEnabled", "clickSeconds",
 * "rations": [{"type", "adType", "strategy", "appId", "slotId", "key", "key2", "testMode"}...]}.
 * Without one, the exchange ad (type 1) is the only ration. Setting rationSelector last lets
 * RequestLoop start.
 */
public final class InitTask implements Runnable {
	private MjLayout layout;
	private String key;

	public InitTask(MjLayout layout, String key) {
		this.layout = layout;
		this.key = key;
	}

	@Override
	public void run() {
		Context context = (Context) layout.activityRef.get();
		AdConfig config = new AdConfig();
		List rations = new ArrayList();
		try {
			String url = Constants.proxyUrl + "init?" + Constants.appKey + "=" + URLEncoder.encode(key, "UTF-8") + "&"
					+ Constants.sessionKey + "=" + layout.sessionId + "&" + Constants.channelKey + "="
					+ URLEncoder.encode(layout.channelId, "UTF-8");
			JSONObject object = new JSONObject(new String(new HttpFetcher().fetch(context, url), "UTF-8"));
			config.cycleMode = object.optInt("cycleMode");
			config.locationEnabled = object.optInt("locationEnabled");
			if (object.has("clickSeconds")) {
				MjSettings.saveClickTimeRange(context, object.getInt("clickSeconds"));
			}
			JSONArray array = object.getJSONArray("rations");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Ration ration = new Ration();
				ration.type = item.getInt("type");
				ration.adType = item.optInt("adType");
				ration.strategy = item.optInt("strategy");
				ration.appId = item.optString("appId");
				ration.slotId = item.optString("slotId");
				ration.key = item.optString("key");
				ration.key2 = item.optString("key2");
				ration.testMode = item.optBoolean("testMode");
				rations.add(ration);
			}
		} catch (Exception e) {
			ErrorLogger.log("Init MJ failed", e);
			rations.clear();
		}
		if (rations.isEmpty()) {
			Ration ration = new Ration();
			ration.type = Constants.typeOne;
			rations.add(ration);
		}
		layout.adConfig = config;
		layout.rations = rations;
		layout.rationIterator = rations.iterator();
		layout.isFirstRequest = true;
		layout.rationSelector = new AdLoader(rations);
	}
}
