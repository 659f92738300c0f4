package com.adsmogo.adapters;

/**
 * Ration types of the custom event platforms: the app's listener names the adapter class for them.
 */
public enum AdsMogoCustomEventPlatformEnum {
	AdsMogoCustomEventPlatform_1(81), AdsMogoCustomEventPlatform_2(82), AdsMogoCustomEventPlatform_3(83);

	private final int type;

	AdsMogoCustomEventPlatformEnum(int type) {
		this.type = type;
	}

	/** The platform of a ration type, or null. */
	public static AdsMogoCustomEventPlatformEnum fromType(int type) {
		for (AdsMogoCustomEventPlatformEnum platform : values()) {
			if (platform.type == type) {
				return platform;
			}
		}
		return null;
	}
}
