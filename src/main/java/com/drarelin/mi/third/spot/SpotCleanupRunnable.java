package com.drarelin.mi.third.spot;

/**
 * Runs SpotManager's cleanup for the manager's context.
 */
class SpotCleanupRunnable implements Runnable {

	@Override
	public void run() {
		// Cleanup is static and needs only the context, which is read when this runs, not when it
		// is built.
		SpotManager.cleanup(spotManager.context);
	}

	SpotCleanupRunnable(SpotManager spotManager) {
		this.spotManager = spotManager;
	}

	final SpotManager spotManager;
}
