/*
 * Handles taps on the right banner image by looking up the ad at rightBannerIndex in the
 * activity's bannerAds. Ads with ad_type 0 open DetailActivity, with the ad passed as a serialised
 * "wallInfo" extra and adType 1. Any other type is stored in SdkConfig.selectedWall, and
 * WebActivity is opened with no extras.
 */
package com.dranero.escore.ninewall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.view.DetailActivity;
import com.dranero.escore.sdk.view.WebActivity;
import com.dranero.escore.sdk.widget.WallInfo;

import java.io.Serializable;

class RightAdClickListener implements View.OnClickListener {

	final ShowWallNineActivity activity;

	RightAdClickListener(ShowWallNineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The index is read at tap time, so the ad opened is the one at the current
		// rightBannerIndex, which starts at 1.
		if (((WallInfo) activity.bannerAds.get(activity.rightBannerIndex)).ad_type == 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("wallInfo",
					(Serializable) activity.bannerAds.get(activity.rightBannerIndex));
			bundle.putInt("adType", 1);
			intent.putExtras(bundle);
			intent.setClass(ShowWallNineActivity.instance, DetailActivity.class);
			ShowWallNineActivity.instance.startActivity(intent);
		} else {
			SdkConfig.selectedWall = (WallInfo) activity.bannerAds
					.get(activity.rightBannerIndex);
			Intent intent = new Intent();
			intent.setClass(ShowWallNineActivity.instance, WebActivity.class);
			ShowWallNineActivity.instance.startActivity(intent);
		}
	}
}
