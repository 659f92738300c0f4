package com.app.session;

import android.content.Context;

import com.app.sdk.core.AppConfig;
import com.app.sdk.core.DeviceInfoProvider;
import com.app.sdk.core.util.DeviceInfo;
import com.app.sdk.core.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for a single event within a session
 */
public abstract class EventRecord {

	/**
	 * Android context from which the event is generated
	 */
	protected Context context;
	
	/**
	 * Timestamp of the event
	 */
	protected long timestamp;
	
	/**
	 * Index of the session to which this event belongs to
	 */
	protected int sessionIndex;
	
	/**
	 * Application key in which the session is reported
	 */
	protected String appKey;
	
	/**
	 * Device info for all the requests
	 */
	protected DeviceInfo deviceInfo = null;
	
	
	/**
	 * 
	 * @param _ctx Android context from which the event is generated
	 * @param _index Index of the session to which this event belongs to
	 */
	EventRecord(Context _ctx, int _index) {
		context = _ctx;
		appKey = AppConfig.getAppKey(_ctx);		
		// Seconds since the epoch, fixed when the event is created rather than when it is
		// serialized.
		timestamp = System.currentTimeMillis()/1000;
		sessionIndex = _index;
		deviceInfo = DeviceInfoProvider.getInstance(_ctx).getDeviceInfo(_ctx);
	}

	/**
	 * Returns the event type of the current event
	 * 
	 * @return the event type of the current event
	 */
	public abstract EventType getEventType();
	
	/**
	 * Returns the timestamp of the event
	 * @return Timestamp in seconds from EPOCH 
	 */
	public final long getTimestamp() { return timestamp; } 
	
	
	/**
	 * Android context from which the event is generated
	 * @return	Android context from which the event is generated
	 */
	public final Context getContext() { return context; }
	
	
	/**
	 * Fill base fields for the event to be recorded
	 * @param json Json object from which the base fields need to be filled.
	 * @return Returns false if there is a failure to fill the fields. 
	 */
	private boolean fillFields(JSONObject json) {
		// Every failure, including those thrown by addPayload, is swallowed and reported only as
		// false.
		boolean ret = false;
		try {
			JsonHelper.putString(json, "ky", appKey);
			json.put("et", getEventType().getCode());
			// User id and MAC address are written only when device info is available.
			if (deviceInfo != null) {
				json.put("ui", deviceInfo.getUserId());
				JsonHelper.putString(json, "mc", deviceInfo.getMacAddress());
			}
			json.put("si", sessionIndex);
			json.put("ts", timestamp);
			// The payload is added last, so a subclass key with the same name as a base key
			// replaces the base value.
			ret = addPayload(json);
		} catch(Throwable t) {}
		return ret;
	}
	
	
	/**
	 * Add event specific payload.
	 * Subclass should overwrite this method and add event specific payload to the json.
	 * @param json Json object to which the payload has to be appended.
	 * @return Returns false if there is a failure adding the payload.
	 * @throws JSONException
	 */
	public abstract boolean addPayload(JSONObject json) throws JSONException;
	
	/**
	 * Get the JSON string of the event.
	 * The response will not be pretty-printed
	 * 
	 * @return Json representation of the event. On error, it will return an empty string
	 */
	public final String toJsonString() {
		// The empty string is returned only if building or serializing the object throws.
		String ret = "";
		try {
			JSONObject json = new JSONObject();
			// The return value of fillFields is ignored, so a failure part way leaves the fields
			// written before it in the output.
			fillFields(json);
			ret = json.toString();
		} catch(Throwable t) {}
		return ret;
	}
	
}
