package com.app.session;

import android.content.Context;

import com.app.sdk.core.util.AppExtras;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event describing the environment of the current session
 *
 */
final public class SessionEnvEvent extends EventRecord {

	/**
	 * Extra information for the application, added to the payload
	 */
	private AppExtras extras;
	
	/**
	 * Configuration info
	 */
	private JSONObject config = null;
	
	
	public SessionEnvEvent(Context _ctx, int _index, JSONObject _config) {
		super(_ctx, _index);
		// Extras are gathered once, from the context given at construction.
		extras = new AppExtras(_ctx);
		config = _config;
	}
	
	@Override
	public final boolean addPayload(JSONObject json)
			throws JSONException {
		// The config is put as a nested object under "cfg". This always returns true; only a
		// thrown JSONException signals failure.
		if (deviceInfo != null)
			json.put("ut", deviceInfo.getUserType());
		if (config != null)
			json.put("cfg", config);
		extras.appendTo(json);
		return true;
	}

	@Override
	public final EventType getEventType() {
		return EventType.SESSION_ENV;
	}

}
