/*
 * Forwards a finished file load to SpotManager.onResourceLoaded; the file itself is ignored, just
 * as the bitmap listener ignores its bitmap.
 */
package com.drarelin.mi.third.spot;

import com.drarelin.mi.third.net.http.FileCallback;

import java.io.File;

class FileLoadListener implements FileCallback {

	FileLoadListener(SpotManager spotManager) {
		this.spotManager = spotManager;
	}

	@Override
	public void onFileLoaded(File file) {
		spotManager.onResourceLoaded();
	}

	final SpotManager spotManager;
}
