/*
 * Holds SDK-wide constants: a numeric and a dotted version string, the tag used by most log calls
 * in these files, and integer codes for each offer-wall network.
 */
package com.adsmogo.offers.util;

public class MogoOffersUtil {
	public static final int VERSION = 105; //version of mogo ads
	/**
	 * Not final, so it can be reassigned, and any change alters the tag of every later log call
	 * that uses it.
	 */
	public static String ADSMOGO = "MOGO OfferSDK";
	public final static String VER = "1.0.5";
	
	/**
	 * All codes below are distinct integers; a new code must not reuse an existing value.
	 */
	public static final int OFFER_TYPE_BAIDU = 0x0100;
	public static final int OFFER_TYPE_MIDI = 0x0101;
	public static final int OFFER_TYPE_WANPU = 0x0102;
	
	public static final int OFFER_TYPE_ADUU = 0x010B;
	public static final int OFFER_TYPE_ADWO = 0x0107;
	
	public static final int OFFER_TYPE_BAIFEN = 0x00EA;
	public static final int OFFER_TYPE_WIYUN = 0x00DE;
	public static final int OFFER_TYPE_YOUMI = 0x00E0;
	public static final int OFFER_TYPE_YIJIFEN = 0x010D;
	public static final int OFFER_TYPE_ZHIDIAN = 0x00F7;
	public static final int OFFER_TYPE_MOGO = 0x010E;
	public static final int OFFER_TYPE_DIANJIN = 0x0105;
	public static final int OFFER_TYPE_APPDRIVER = 0x0108;
	public static final int OFFER_TYPE_ADER = 0x010F;
	public static final int OFFER_TYPE_LMMOB = 0x00F6;
	
	public static final int OFFER_TYPE_MOMARK = 0x010A;
	public static final int OFFER_TYPE_TAPJOY = 0x0109;
}
