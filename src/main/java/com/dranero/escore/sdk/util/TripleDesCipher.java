/*
 * Encrypts a UTF-8 string with DESede in CBC mode with PKCS5 padding, then Base64-encodes the
 * result with Base64Encoder. HttpHelper posts this result. The key and IV are fixed inside the
 * method, so the same message always gives the same output. Every cryptography failure is thrown
 * to the caller.
 */
package com.dranero.escore.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * This class is used as the utility of triple DES encrypting
 * The main functions is:
 * encrypt(String message): encrypts the message and returns it Base64 encoded.
 */
public class TripleDesCipher {
	public static String encrypt(String message) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String myEncryptionKey = "CHANGE_ME_24_BYTE_KEY___";
		String myEncryptionScheme = "desede";
		// getBytes() uses the platform default charset. DESedeKeySpec reads the first 24 bytes of
		// the array.
		byte[] arrayBytes = myEncryptionKey.getBytes();
		KeySpec ks; SecretKeyFactory skf; Cipher c; 
		byte[] encryptedText;
		ks = new DESedeKeySpec(arrayBytes);
		skf = SecretKeyFactory.getInstance(myEncryptionScheme);
		SecretKey key = skf.generateSecret(ks);
		// The mode and padding must match on the receiving side or decryption fails.
		c = Cipher.getInstance(myEncryptionScheme+"/CBC/PKCS5Padding");
		IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
		c.init(Cipher.ENCRYPT_MODE, key, iv);
		byte[] plainText = message.getBytes("utf-8");
		// Padding rounds up to 8-byte blocks. A 10-byte message becomes 16 bytes of ciphertext,
		// which Base64Encoder turns into 24 characters.
		encryptedText = c.doFinal(plainText);
		return Base64Encoder.encode(encryptedText);
	}
}
