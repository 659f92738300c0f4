/*
 * Opens the detail view for a tapped row. For ad_type 0, DetailActivity starts with the row
 * position, ad type, signStatus and isSignIn as extras, so the item is identified by its index
 * rather than passed itself. Any other ad_type stores the item in SdkConfig.selectedWall and
 * starts WebActivity with no extras.
 */
package com.dranero.escore.scorewall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.view.DetailActivity;
import com.dranero.escore.sdk.view.WebActivity;
import com.dranero.escore.sdk.widget.WallInfo;

class WallDetailClickListener implements View.OnClickListener {
    final WallAdapter adapter;
    private final WallInfo info;
    private final int position;

    WallDetailClickListener(WallAdapter wallAdapter, WallInfo info, int position) {
        this.adapter = wallAdapter;
        this.info = info;
        this.position = position;
    }

    public void onClick(View v) {
        if (info.ad_type == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("adType", 0);
            bundle.putInt("adIndex", position);
            bundle.putInt("sign_status", SdkConfig.signStatus);
            bundle.putInt("isSignIn", SdkConfig.isSignIn);
            intent.putExtras(bundle);
            intent.setClass(adapter.context, DetailActivity.class);
            adapter.context.startActivity(intent);
        } else {
            SdkConfig.selectedWall = info;
            Intent intent = new Intent();
            intent.setClass(adapter.context, WebActivity.class);
            adapter.context.startActivity(intent);


        }
        // The new selection is drawn only when getView next binds these rows.
        adapter.setSelectedIndex(position);
    }
}
