/*
 * Loading this class reads Constants.sdkVersion, which initializes Constants first.
 */
package com.mj.ad;

import com.mj.constants.Constants;

public class MjExchangeWebview {
	static {
		String sdkVersion = Constants.sdkVersion;
	}
}
