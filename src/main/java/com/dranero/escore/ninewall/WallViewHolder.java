/*
 * Holds the views of one wall cell. WallAdapter creates it once per cell and keeps it in the
 * view's tag so recycled cells can be rebound without searching the view tree.
 */
package com.dranero.escore.ninewall;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class WallViewHolder {
	final WallAdapter adapter;

	ImageView iconView;
	ImageView placeholderView;
	TextView titleView;
	RelativeLayout imageContainer;
	RelativeLayout rootLayout;

	WallViewHolder(WallAdapter wallAdapter) {
		this.adapter = wallAdapter;
	}
}
