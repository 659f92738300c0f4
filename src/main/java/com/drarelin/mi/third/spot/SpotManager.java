package com.drarelin.mi.third.spot;

import android.content.Context;

import com.drarelin.mi.third.util.task.TaskScheduler;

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

	public SpotManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Loads the spot's images on the main thread's turn; forceRefresh loads them again.
	 */
	public void requestRefresh(boolean forceRefresh) {
		TaskScheduler.getInstance().post(new SpotRefreshRunnable(this, forceRefresh));
	}

	/**
	 * Sends the stored show and click records on the main thread's turn.
	 */
	public void requestCleanup() {
		TaskScheduler.getInstance().post(new SpotCleanupRunnable(this));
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
