package com.drarelin.mi.third.common.text;

/**
 * Text checks for keys and names.
 */
public class StringEncoder {

	/**
	 * @return true for null or blank text
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * @return the trimmed text, or null for null or blank text
	 */
	public static String encode(String s) {
		return isEmpty(s) ? null : s.trim();
	}

	/**
	 * Same as encode; used for stored package names.
	 */
	public static String transform(String s) {
		return encode(s);
	}
}
