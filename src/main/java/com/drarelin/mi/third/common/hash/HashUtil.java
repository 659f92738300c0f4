package com.drarelin.mi.third.common.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex text.
 */
public class HashUtil {

	/**
	 * @return MD5 hex of the UTF-8 text, or null when text is null
	 */
	public static String hash(String text) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Same as hash; used for signing keys.
	 */
	public static String digest(String text) {
		return hash(text);
	}

	/**
	 * @param md5  expected MD5 hex, any case
	 * @return true when the file's MD5 equals md5
	 */
	public static boolean verify(File file, String md5) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			return toHex(md.digest()).equalsIgnoreCase(md5.trim());
		} catch (Throwable e) {
			return false;
		} finally {
			try {
				in.close();
			} catch (Throwable e) {
			}
		}
	}

	private static String toHex(byte[] bs) {
		StringBuilder sb = new StringBuilder(bs.length * 2);
		for (int i = 0; i < bs.length; i++) {
			sb.append(Character.forDigit((bs[i] >> 4) & 0xf, 16)).append(Character.forDigit(bs[i] & 0xf, 16));
		}
		return sb.toString();
	}
}
