package com.drarelin.mi.third.net.http;

import android.graphics.Bitmap;

public interface BitmapCallback {

	public void onBitmapLoaded(Bitmap bitmap);
}
