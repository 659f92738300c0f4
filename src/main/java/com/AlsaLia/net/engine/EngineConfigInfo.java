package com.AlsaLia.net.engine;

/**
 * What the app gives the engine at init: where logs go and the lowest log priority. The app
 * name is taken for the caller's sake; the engine does not use it.
 */
public class EngineConfigInfo {
	private String logPath;
	private int LOG_LEVEL;

	public EngineConfigInfo(String logPath, String appName, int logLevel) {
		this.logPath = logPath;
		this.LOG_LEVEL = logLevel;
	}

	public String getLogPath() {
		return logPath;
	}

	public int getLOG_LEVEL() {
		return LOG_LEVEL;
	}
}
