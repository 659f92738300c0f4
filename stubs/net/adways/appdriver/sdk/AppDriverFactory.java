package net.adways.appdriver.sdk;

import android.content.Context;

/** Stand-in for the AppDriver offer-wall SDK (outside code): names the wall screen. */
public class AppDriverFactory {

	public static Class<?> getPromotionClass(Context context) {
		return AppDriverPromotionActivity.class;
	}
}
