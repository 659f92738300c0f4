package com.drarelin.mi.third.spot;

import android.content.Context;

/**
 * Spot ad manager of this fragment: loads the spot's built-in images (SpotRefreshRunnable ->
 * SpotLoadTask), keeps the result of the last load, and on cleanup sends the stored show and click
 * records.
 */
public class SpotManager {

	final Context context;
	/** images loaded since the last forced refresh */
	int loadedResources;
	/** result of the last load: 0 all images loaded, 1 not all; -1 before any load */
	int finishType = -1;
	String finishMessage;

	SpotManager(Context context) {
		this.context = context.getApplicationContext();
	}

	synchronized void onResourceLoaded() {
		loadedResources++;
	}

	void callFinishEvent(int type, String message) {
		finishType = type;
		finishMessage = message;
	}

	/**
	 * Sends the stored show and click records, each on its own thread.
	 */
	static void cleanup(Context context) {
		new ShowDataFlushTask(context).start();
		new ClkDataFlushTask(context).start();
	}
}
