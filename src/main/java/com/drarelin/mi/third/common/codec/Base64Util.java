package com.drarelin.mi.third.common.codec;

import android.util.Base64;

public class Base64Util {

	/**
	 * @return Base64 of the UTF-8 text, URL safe and without line breaks
	 */
	public static String encode(String text) throws Exception {
		return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
