/*
 * Same banner tap handling as WallPageBackupClickListener. The item at bannerIndex opens
 * DetailActivity when ad_type is 0, with "wallInfo" and adType 1 in the extras. Otherwise it opens
 * WebActivity, handed over through SdkConfig.selectedWall.
 */
package com.dranero.escore.recommendwall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.view.DetailActivity;
import com.dranero.escore.sdk.view.WebActivity;
import com.dranero.escore.sdk.widget.WallInfo;

import java.io.Serializable;

class WallPageClickListener implements View.OnClickListener {
    final ShowWallRecommendActivity activity;

    WallPageClickListener(ShowWallRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The list is read at the moment of the tap, so the banner opened is whichever one
        // WallAutoScrollTask picked last; bannerInfos must hold an element at that index or get
        // throws.
        if (((WallInfo) activity.bannerInfos.get(activity.bannerIndex)).ad_type == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("wallInfo",
                    (Serializable) activity.bannerInfos.get(activity.bannerIndex));
            bundle.putInt("adType", 1);
            intent.putExtras(bundle);
            intent.setClass(ShowWallRecommendActivity.currentActivity,
                    DetailActivity.class);
            ShowWallRecommendActivity.currentActivity
                    .startActivity(intent);
        } else {
            // Set before startActivity because WebActivity is given no extras.
            SdkConfig.selectedWall = (WallInfo) activity.bannerInfos.get(activity.bannerIndex);
            Intent intent = new Intent();
            intent.setClass(ShowWallRecommendActivity.currentActivity,
                    WebActivity.class);
            ShowWallRecommendActivity.currentActivity
                    .startActivity(intent);
        }
    }
}
