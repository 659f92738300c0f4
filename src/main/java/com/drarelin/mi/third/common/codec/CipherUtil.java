package com.drarelin.mi.third.common.codec;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC for stored data. The key is MD5(secret + salt) and the IV is MD5(salt), so the
 * same secret with a new random salt gives a new cipher text each time.
 */
public class CipherUtil {

	private static final SecureRandom random = new SecureRandom();

	/**
	 * @return 8 random bytes, the salt written before the cached data
	 */
	public static byte[] generateHeader() {
		byte[] bs = new byte[8];
		random.nextBytes(bs);
		return bs;
	}

	/**
	 * @return 16 random bytes, the salt stored beside the points
	 */
	public static byte[] generateKey() {
		byte[] bs = new byte[16];
		random.nextBytes(bs);
		return bs;
	}

	public static byte[] encrypt(byte[] data, String secret, byte[] salt) throws Exception {
		return crypt(Cipher.ENCRYPT_MODE, data, secret, salt);
	}

	public static byte[] decrypt(byte[] data, String secret, byte[] salt) throws Exception {
		return crypt(Cipher.DECRYPT_MODE, data, secret, salt);
	}

	/**
	 * @return the cipher text of the UTF-8 text, Base64
	 */
	public static String encrypt(String text, String secret, byte[] salt) throws Exception {
		return Base64.encodeToString(encrypt(text.getBytes("UTF-8"), secret, salt), Base64.NO_WRAP);
	}

	public static String decrypt(String text, String secret, byte[] salt) throws Exception {
		return new String(decrypt(Base64.decode(text, Base64.NO_WRAP), secret, salt), "UTF-8");
	}

	private static byte[] crypt(int mode, byte[] data, String secret, byte[] salt) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(secret.getBytes("UTF-8"));
		byte[] key = md.digest(salt);
		byte[] iv = MessageDigest.getInstance("MD5").digest(salt);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}
}
