package com.qq.e.appwall.util;

public final class StringUtil {

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

}
