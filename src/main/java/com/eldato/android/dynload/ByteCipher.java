package com.eldato.android.dynload;

import android.util.Base64;

/**
 * The plugin properties file is gzip over Base64 text; EldatoRouter unzips it and this decodes the
 * Base64 (flags as in android.util.Base64).
 */
public final class ByteCipher {

    public static byte[] decode(String text, int flags)
    {
        return Base64.decode(text, flags);
    }
}
