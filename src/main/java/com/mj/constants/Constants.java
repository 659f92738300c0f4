/*
 * Holds shared constants for the SDK: SharedPreferences file and key names, short key strings,
 * numeric code strings, integer type codes and directory paths. Every field is public static and
 * not final, so any code may reassign it, and readers get the current value at use time. Class
 * initialization also assembles a text block of key=value lines joined by the system line
 * separator. The block links listener and API names to classes and constructor parameter lists.
 */
package com.mj.constants;

import android.os.Environment;

public final class Constants {
	public static String environment = "TEST";
	/**
	 * Used as the SharedPreferences file name that RuntimeLoader.loadRuntimes scans for runtime
	 * entries.
	 */
	public static String dexVersionKey = "currentDexVersion";
	/**
	 * Used as the SharedPreferences file name by MjSettings.saveClickTimeRange and
	 * RuntimeLoader.markNeedUpdate.
	 */
	public static String clientConfigKey = "clientSdkConfig";

	/**
	 * Read by MjExchangeWebview's static initializer, which is enough to trigger initialization of
	 * this class.
	 */
	public static String sdkVersion = "Adnet SDK 1.8.2";

	/**
	 * Numeric codes kept as strings, "0" through "8". The adapters shown pass the literals "0" and
	 * "1" directly rather than reading these fields.
	 */
	public static String codeZero = "0";
	public static String codeOne = "1";
	public static String codeTwo = "2";
	public static String codeThree = "3";
	public static String codeFour = "4";
	public static String codeFive = "5";
	public static String codeSix = "6";
	public static String codeSeven = "7";
	public static String codeEight = "8";
	/**
	 * Short key strings of two to five letters. Each value is distinct from every other key in
	 * this list.
	 */
	public static String deviceKey = "de";
	public static String typeKey = "ty";
	public static String networkKey = "ne";
	public static String deviceVersionKey = "dv";
	public static String phoneKey = "ph";
	public static String osKey = "os";
	public static String resolutionKey = "re";
	public static String signalKey = "si";
	public static String countryKey = "co";
	public static String displayKey = "di";
	public static String locationKey = "la";
	public static String sessionKey = "se";
	public static String affiliateKey = "af";
	public static String appKey = "ap";
	public static String adKey = "ad";
	public static String actionKey = "ac";
	public static String attemptKey = "at";
	public static String testKey = "te";
	public static String mjKey = "mj";
	public static String positionKey = "po";
	public static String snKey = "sn";
	public static String channelKey = "ch";
	public static String versionKey = "ve";
	public static String systemKey = "sy";
	public static String packageKey = "pac";
	public static String bsdKey = "bsd";
	public static String cidKey = "cid";
	public static String lacKey = "lac";
	public static String manufacturerKey = "mfr";
	public static String csKey = "cs";
	public static String consumeUserKey = "cu";
	public static String isKey = "is";
	public static String faKey = "fa";
	public static String fcKey = "fc";
	public static String mjaKey = "mja";
	public static String htcKey = "htc";
	public static String rridKey = "rrid";
	public static String coridKey = "corid";

	public static String proxyUrl = "http://proxy.adnet.example/";
	/**
	 * Evaluated once when the class initializes, so the external storage path is fixed from then
	 * on unless the field is reassigned. It is a different directory from the /MJ/share/ path used
	 * by MjSettings and RuntimeLoader.
	 */
	public static String configDir = Environment.getExternalStorageDirectory() + "/adnet/";

	/**
	 * MjSettings.saveClickTimeRange stores the click range under this key in milliseconds.
	 */
	public static String clickTimeRangeKey = "clickTimeRange";
	public static String encryptPropertiesKey = "encrptPropertiesTurnon";
	public static String automationTurnOnKey = "automation_turn_on";
	public static String lastCheckUpdateKey = "lastCheckUpdateTime";

	public static String rationKey = "ration_key";

	/**
	 * Integer type codes 1 to 4, kept apart from the string codes above.
	 */
	public static int typeOne = 1;
	public static int typeTwo = 2;
	public static int typeThree = 3;
	public static int typeFour = 4;

	static {
		// API mapping text, built but never stored
		String apiConfig = "listenerAPIs_mj.onImpressionAd=onImpressionAd"
				+ System.getProperty("line.separator") + "APIConfigs_mj.AdView.setAdViewListener=com.mj.MjLayout|setMjInterface"
				+ System.getProperty("line.separator") + "listenerAPIs_mj.onClickAd=onClickAd" + System.getProperty("line.separator")
				+ "APIConfigs_mj.AdView.constructor.xml=com.mj.MjLayout||android.content.Context&100|android.util.AttributeSet&101|android.widget.RelativeLayout&102"
				+ System.getProperty("line.separator")
				+ "APIConfigs_mj.AdView.constructor.code=com.mj.MjLayout||android.app.Activity&103|java.lang.String&104|android.widget.RelativeLayout&102"
				+ System.getProperty("line.separator")
				+ "APIConfigs_mj.AdView.AdViewListener=com.mj.MjInterface||java.lang.reflect.InvocationHandler&10"
				+ System.getProperty("line.separator") + "listenerAPIs_mj.onRequestAd=onRequestAd";
	}
}
