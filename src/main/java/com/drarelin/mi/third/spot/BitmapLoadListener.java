/*
 * Forwards a finished bitmap load to SpotManager as a resource-loaded event; the bitmap itself is
 * neither used nor kept.
 */
package com.drarelin.mi.third.spot;

import android.graphics.Bitmap;

import com.drarelin.mi.third.net.http.BitmapCallback;

class BitmapLoadListener implements BitmapCallback {

	BitmapLoadListener(SpotManager spotManager) {
		this.spotManager = spotManager;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		spotManager.onResourceLoaded();
	}

	final SpotManager spotManager;
}
