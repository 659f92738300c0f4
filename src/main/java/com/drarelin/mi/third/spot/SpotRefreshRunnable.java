/*
 * Each run creates and executes a new SpotLoadTask, so the runnable can be run repeatedly, and
 * every task gets the forceRefresh flag fixed at construction.
 */
package com.drarelin.mi.third.spot;

/**
 * Starts a SpotLoadTask for the manager's context.
 */
class SpotRefreshRunnable implements Runnable {

	@Override
	public void run() {
		new SpotLoadTask(spotManager, spotManager.context, forceRefresh).execute();
	}

	SpotRefreshRunnable(SpotManager spotManager, boolean forceRefresh) {
		this.spotManager = spotManager;
		this.forceRefresh = forceRefresh;
	}

	final boolean forceRefresh;
	final SpotManager spotManager;

}
