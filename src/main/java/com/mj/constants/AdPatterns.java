package com.mj.constants;

import java.util.regex.Pattern;

public final class AdPatterns {
	/**
	 * A dotted version number, e.g. "1.5.1" in ".../mjsdk_v1.5.1.dex.jar".
	 */
	public static Pattern versionPattern = Pattern.compile("\\d+(\\.\\d+)+");
}
