package com.igexin.lib.html.helper;

/**
 * Argument checks; a failed check throws IllegalArgumentException (jsoup's ValidationException).
 */
public final class Validate {

	public static void notNull(Object obj) {
		org.jsoup.helper.Validate.notNull(obj);
	}
}
