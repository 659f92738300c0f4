package com.drarelin.mi.third.base.params;

import android.util.Base64;

import com.drarelin.mi.third.common.codec.CipherUtil;

import java.security.SecureRandom;

/**
 * Encrypts the request parameters.
 */
public class Encryptor {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final SecureRandom random = new SecureRandom();

	/**
	 * @return len random letters and digits
	 */
	public static String randomKey(int len) {
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * AES of CipherUtil with the key text and the decimal text of salt as its salt.
	 * @return URL-safe Base64 without padding
	 */
	public static String encrypt(byte[] data, String key, int salt) throws Exception {
		byte[] bs = CipherUtil.encrypt(data, key, Integer.toString(salt).getBytes("UTF-8"));
		return Base64.encodeToString(bs, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
