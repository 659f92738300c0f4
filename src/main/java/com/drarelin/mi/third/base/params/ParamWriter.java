package com.drarelin.mi.third.base.params;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

public class ParamWriter {

	/**
	 * Writes the value URL-encoded (UTF-8); null writes nothing.
	 */
	public static void writeParam(String value, ByteArrayOutputStream out) throws IOException {
		if (value != null) {
			out.write(URLEncoder.encode(value, "UTF-8").getBytes("UTF-8"));
		}
	}
}
