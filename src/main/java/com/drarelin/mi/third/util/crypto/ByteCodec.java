package com.drarelin.mi.third.util.crypto;

import android.util.Base64;

/**
 * Base64 for binary keys kept as text.
 */
public class ByteCodec {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}
}
