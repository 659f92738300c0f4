package com.drarelin.mi.third.common.codec;

/**
 * Decoder of the SDK's encoded constants (the update server's address). Those constants are
 * blanked in this code base, so no decoder is written here: the result is always null and the app
 * update check has no server (see README).
 */
public class CipherUtil2 {

	public static String decrypt(String data, String key) {
		return null;
	}
}
