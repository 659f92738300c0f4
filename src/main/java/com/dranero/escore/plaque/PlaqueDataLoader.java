/*
 * Background job that fetches one interstitial ad and caches what the popup needs into
 * PlaqueManager's static fields: the ad info, install status, GIF flag and image stream. It always
 * clears PlaqueManager.loading at the end, even when offline or when no ad comes back, which lets
 * a waiting PlaquePopupTask continue.
 */
package com.dranero.escore.plaque;

import android.content.Context;

import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.ImageCache;
import com.dranero.escore.sdk.util.PackageHelper;
import com.dranero.escore.sdk.widget.WallInfo;

import java.util.List;

class PlaqueDataLoader implements Runnable {
	private final Context context;
	private final int pageType;

	PlaqueDataLoader(Context context, int status) {
		this.context = context;
		pageType = status;
	}

	public void run() {
		if (DeviceInfo.isNetworkAvailable(context) ) {
			// The image type sent to the server is 2 only when the page type is 2; every other
			// page type asks for 3.
			int adType = 3;
			if (pageType == 2) {
				adType = 2;
			}
			// Passes -1 and 5, which fetchAdList sends as pageNo and page_type.
			List adInfoes = PlaqueManager.fetchAdList(context, -1,
					5, adType);
			// Only the first ad in the list is used. A null or empty list leaves imageStream null,
			// as preloadPlaque set it.
			if (adInfoes != null && adInfoes.size() > 0) {
				PlaqueManager.currentInfo = (WallInfo) adInfoes.get(0);
				PlaqueManager.isInstalled = PackageHelper.isPackageInstalled(
						context, PlaqueManager.currentInfo.packageName);
				// GIF detection uses only the URL suffix.
				if (PlaqueManager.currentInfo.adimage_url.endsWith("gif")) {
					PlaqueManager.isGif = true;
				} else {
					PlaqueManager.isGif = false;
				}
				// 缓存图片
				PlaqueManager.imageStream = ImageCache.loadImageStream(context,
						PlaqueManager.currentInfo.adimage_url);
			}
		}

		PlaqueManager.loading = 0;
	}
}
