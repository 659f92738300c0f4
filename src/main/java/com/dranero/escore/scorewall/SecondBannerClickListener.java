/*
 * Click handler for the second banner, with the same behaviour as the first one.
 */
package com.dranero.escore.scorewall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.view.DetailActivity;
import com.dranero.escore.sdk.view.WebActivity;
import com.dranero.escore.sdk.widget.WallInfo;

import java.io.Serializable;

class SecondBannerClickListener
    implements android.view.View.OnClickListener
{

    SecondBannerClickListener(ShowWallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Reads adInfos at nextIndex, the same entry the first banner's listener uses. A type of 0
        // goes to DetailActivity with the ad in the bundle, and anything else goes to WebActivity
        // through SdkConfig.selectedWall.
        if(((WallInfo)activity.adInfos.get(activity.nextIndex)).ad_type == 0)
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("wallInfo", (Serializable)activity.adInfos.get(activity.nextIndex));
            bundle.putInt("adType", 0);
            intent.putExtras(bundle);
            intent.setClass(ShowWallActivity.instance, DetailActivity.class);
            // Launches through the static instance, so onCreate must have run before any click.
            ShowWallActivity.instance.startActivity(intent);
        } else
        {
            SdkConfig.selectedWall = (WallInfo)activity.adInfos.get(activity.nextIndex);
            Intent intent = new Intent();
            intent.setClass(ShowWallActivity.instance, WebActivity.class);
            ShowWallActivity.instance.startActivity(intent);
        }
    }

    final ShowWallActivity activity;
}
