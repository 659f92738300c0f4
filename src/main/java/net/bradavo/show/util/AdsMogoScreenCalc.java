/*
 * Computes screen density, screen size and an image size bucket, and caches each in a static
 * field. Each value is worked out on the first call, and later calls return it unchanged whatever
 * Activity or Context they pass.
 */
package net.bradavo.show.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.adsmogo.offers.util.MogoOffersUtil;

/**
 * 计算屏幕大小
 */
public class AdsMogoScreenCalc {

	/**
	 * -1 until getPngSize first runs.
	 */
	private static int pngSize = -1;

	private static int[] widthAndHeight;

	/**
	 * -1 until getDensity first runs; a failure stores 1.0, so it too is kept.
	 */
	private static double density = -1;

	/**
	 * 换算屏幕密度
	 * @param mainActivity
	 * @return
	 */
	public static double getDensity(Activity mainActivity) {

		if (density == -1) {
			try {

				ApplicationInfo applicationInfo = mainActivity
						.getPackageManager()
						.getApplicationInfo(mainActivity.getPackageName(), 0);
				// Apps targeting an API level below 4 get density 1.0 instead of the display's
				// value.
				if (applicationInfo.targetSdkVersion < 4)
					density = (double) 1.0;
				else {
					DisplayMetrics dm = new DisplayMetrics();
					mainActivity.getWindowManager().getDefaultDisplay()
							.getMetrics(dm);

					density = dm.density;
				}
			} catch (Exception e) {
				Log.e(MogoOffersUtil.ADSMOGO, "get density error",e);
				density = (double) 1.0;
			}
		}
		return density;
	}

	/**
	 * 根据密度把像素单位从密度无关像素单位换成像素密度 参数类型和返回类型不一样，不要删除
	 * @param dip
	 *            密度无关像素单位
	 * @param screenDensity
	 *            密度
	 * @return 像素密度
	 */
	public static int convertToScreenPixels(int dip, double screenDensity) {
		// Truncates toward zero: 7 dip at density 1.5 gives 10.5, returned as 10.
		return (int) convertToScreenPixels((double) dip, screenDensity);
	}

	/**
	 * 根据密度把像素单位从密度无关像素单位换成像素密度
	 * @param dip
	 *            密度无关像素单位
	 * @param screenDensity
	 *            密度
	 * @return 像素密度
	 */
	public static double convertToScreenPixels(double dip, double screenDensity) {
		// A zero or negative density leaves the value unscaled.
		if (screenDensity > 0) {
			return dip * screenDensity;
		} else {
			return dip;
		}
	}

	/**
	 * 换算像素密度
	 * @param context
	 * @return 长度2的数组，较小值在前，较大值在后
	 */
	public static int[] getWidthAndHeight(Context context) {

		// Sorted shorter side first, so an 800x480 landscape display and a 480x800 portrait one
		// both give {480, 800}.
		if (widthAndHeight == null
				|| (widthAndHeight != null && widthAndHeight.length <= 1)) {
			WindowManager WM = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int width1 = WM.getDefaultDisplay().getWidth();
			int height1 = WM.getDefaultDisplay().getHeight();
			if(height1> width1){
				widthAndHeight = new int[] { width1, height1 };
			} else {
				widthAndHeight = new int[] { height1, width1 };
			}
		}
		return widthAndHeight;
	}

	/**
	 * Buckets the screen by its shorter side: 240 gives 1, 320 gives 2, 480 gives 3 and any other
	 * size gives 0; a 480x800 display gives 3.
	 */
	public static int getPngSize(Context context) {
		if (pngSize == -1) {
			int[] w_and_h = getWidthAndHeight(context);
			if (w_and_h[0] > w_and_h[1]) {
				switch (w_and_h[1]) {
				case 240:
					pngSize = 1;
					break;
				case 320:
					pngSize = 2;
					break;
				case 480:
					pngSize = 3;
					break;
				default:
					pngSize = 0;
					break;
				}
			} else {
				switch (w_and_h[0]) {
				case 240:
					pngSize = 1;
					break;
				case 320:
					pngSize = 2;
					break;
				case 480:
					pngSize = 3;
					break;
				default:
					pngSize = 0;
					break;
				}
			}
		}
		return pngSize;
	}

}
