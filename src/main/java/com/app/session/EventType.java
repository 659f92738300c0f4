package com.app.session;

/**
 * Types of the events recorded within a session
 */
public enum EventType {

	/**
	 * Environment of the session (device, application and configuration)
	 */
	SESSION_ENV(1);

	/**
	 * Code of the type, sent as "et"
	 */
	private final int code;

	EventType(int _code) {
		code = _code;
	}

	/**
	 * Returns the code of the type
	 * @return the code sent with the event
	 */
	public final int getCode() { return code; }

}
