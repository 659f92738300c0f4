/*
 * Handles a tap on a whole row. Items with ad_type 0 open DetailActivity with the WallInfo under
 * "wallInfo" and adType 1 in the extras. Other items open WebActivity through
 * SdkConfig.selectedWall.
 */
package com.dranero.escore.recommendwall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.view.DetailActivity;
import com.dranero.escore.sdk.view.WebActivity;
import com.dranero.escore.sdk.widget.WallInfo;

class WallItemClickListener implements View.OnClickListener {
    final WallAdapter adapter;
    private final WallInfo info;
    private final int position;

    WallItemClickListener(WallAdapter adapter, WallInfo info, int position) {
        this.adapter = adapter;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (info.ad_type == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // putSerializable needs WallInfo to implement Serializable for this call to compile.
            bundle.putSerializable("wallInfo", info);
            bundle.putInt("adType", 1);
            intent.putExtras(bundle);
            intent.setClass(adapter.context, DetailActivity.class);
            adapter.context.startActivity(intent);
        } else {
            SdkConfig.selectedWall = info;
            Intent intent = new Intent();
            intent.setClass(adapter.context, WebActivity.class);
            adapter.context.startActivity(intent);
        }
        // Runs after either branch but only stores the position; the title's selected state
        // changes when the adapter next binds the rows.
        adapter.setSelectedIndex(position);
    }
}
