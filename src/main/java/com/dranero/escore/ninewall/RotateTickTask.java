/*
 * Runnable that the banner rotation loop posts each tick; when it runs, it sends message 8 to the
 * wall activity's shared handler.
 */
package com.dranero.escore.ninewall;

class RotateTickTask implements Runnable {
	final WallRotateTask rotateTask;

	RotateTickTask(WallRotateTask wallRotateTask) {
		this.rotateTask = wallRotateTask;
	}

	public void run() {
		ShowWallNineActivity.instance.handler.sendEmptyMessage(8);
	}
}
