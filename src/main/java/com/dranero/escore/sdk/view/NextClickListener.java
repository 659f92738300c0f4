/*
 * Moves the detail page to the next entry of WallAdapter.list by starting a fresh DetailActivity
 * for that entry and finishing the current one. When there is no further entry, or no list, it
 * shows a last-page toast instead.
 */
package com.dranero.escore.sdk.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dranero.escore.scorewall.WallAdapter;

import java.io.Serializable;

class NextClickListener implements View.OnClickListener {
	final DetailActivity activity;

	NextClickListener(DetailActivity detailActivity) {
		this.activity = detailActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The index is incremented before the bounds check; for example, with 5 items and adIndex
		// 4, a tap makes it 5, which fails 5 <= 4 and shows the toast.
		activity.adIndex += 1;
		intent.setClass(activity, DetailActivity.class);

		if (WallAdapter.list != null && WallAdapter.list.size() > 0) {
			if (activity.adIndex <= WallAdapter.list.size() - 1) {
				bundle.putSerializable("wallInfo",
						(Serializable) WallAdapter.list.get(activity.adIndex));
				// adType 0 keeps the next button on the new page.
				bundle.putInt("adType", 0);
				bundle.putInt("adIndex", activity.adIndex);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.finish();
			} else {
				Toast.makeText(activity, "已经是最后一页了!", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(activity, "已经是最后一页了!", Toast.LENGTH_SHORT).show();
		}
	}
}
