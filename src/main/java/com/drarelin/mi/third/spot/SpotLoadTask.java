package com.drarelin.mi.third.spot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

/**
 * Decodes the spot's three built-in images (SpotImageData) in the background, telling the
 * manager of each one, then passes the result on as the finish event: type 0 when all three are
 * loaded, else 1, with the count as message. Without forceRefresh, images already loaded are not
 * decoded again.
 */
class SpotLoadTask extends AsyncTask {

	private SpotManager spotManager;
	private boolean forceRefresh;

	SpotLoadTask(SpotManager spotManager, Context context, boolean forceRefresh) {
		this.spotManager = spotManager;
		this.forceRefresh = forceRefresh;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		synchronized (spotManager) {
			if (forceRefresh) {
				spotManager.loadedResources = 0;
			} else if (spotManager.loadedResources >= 3) {
				return null;
			}
		}
		String[] images = { SpotImageData.getFirstImage(), SpotImageData.getSecondImage(), SpotImageData.getThirdImage() };
		BitmapLoadListener listener = new BitmapLoadListener(spotManager);
		for (int i = 0; i < images.length; i++) {
			try {
				byte[] bs = Base64.decode(images[i], Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
				if (bitmap != null) {
					listener.onBitmapLoaded(bitmap);
				}
			} catch (Throwable e) {
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		int n = spotManager.loadedResources;
		new SpotCallbackRunnable(spotManager, n >= 3 ? 0 : 1, Integer.toString(n)).run();
	}
}
