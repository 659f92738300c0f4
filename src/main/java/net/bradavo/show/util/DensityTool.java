/*
 * Returns the display density once per process, cached in a static float and widened to double.
 * The result is 1.0 when the app targets an API level below 4 or when the lookup fails, and the
 * display's density otherwise.
 */
package net.bradavo.show.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;

/**
 * 与相关密度相关的计算工具
 * 
 */
public class DensityTool {

	static float density = -1;

	public static double getDensity(Activity mainActivity) {

		if (density == -1) {
			try {

				ApplicationInfo applicationInfo = mainActivity
						.getPackageManager()
						.getApplicationInfo(mainActivity.getPackageName(), 0);
				if (applicationInfo.targetSdkVersion < 4)
					density = (float) 1.0;
				else {
					DisplayMetrics dm = new DisplayMetrics();
					mainActivity.getWindowManager().getDefaultDisplay()
							.getMetrics(dm);

					density = dm.density;
				}
			} catch (Exception e) {
				L.e("", "get density error",e);
				density = (float) 1.0;
			}
		}
		return density;
	}
}
