/*
 * Handles a tap on one ad wall cell by choosing the screen to open from the item's ad_type. It
 * reads the item from the adapter's list using the position captured when the cell was bound.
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

class WallItemClickListener implements View.OnClickListener {
	final WallAdapter adapter;
	private final int position;

	WallItemClickListener(WallAdapter wallAdapter, int pos) {
		this.adapter = wallAdapter;
		position = pos;
	}

	public void onClick(View paramView) {
		// ad_type 0 goes to DetailActivity, with the whole WallInfo serialized into the extras
		// under "wallInfo" and a fixed adType of 2. Any other value goes to WebActivity.
		if(((WallInfo) adapter.wallInfos.get(position)).ad_type == 0){
			Intent localIntent = new Intent();
			Bundle localBundle = new Bundle();
			localBundle.putSerializable("wallInfo",
					(Serializable) adapter.wallInfos.get(position));
			localBundle.putInt("adType", 2);

			localIntent.putExtras(localBundle);
			localIntent.setClass(adapter.context, DetailActivity.class);
			adapter.context.startActivity(localIntent);
		} else {
			// The web branch does not pass the item in the intent; it publishes it through the
			// static SdkConfig.selectedWall just before starting the activity.
			SdkConfig.selectedWall = (WallInfo) adapter.wallInfos.get(position);
			Intent localIntent = new Intent();
			localIntent.setClass(adapter.context, WebActivity.class);
			adapter.context.startActivity(localIntent);
		}
		

	}
}
