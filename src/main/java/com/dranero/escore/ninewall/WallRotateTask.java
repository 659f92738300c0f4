/*
 * Background loop that advances the activity's left and right banner indices every ten seconds
 * while bannerStarted stays true. After each step it posts a RotateTickTask so the UI thread can
 * refresh. The indices are shared fields that this thread writes.
 */
package com.dranero.escore.ninewall;

class WallRotateTask implements Runnable {
	final ShowWallNineActivity activity;

	WallRotateTask(ShowWallNineActivity showWallNineActivity) {
		this.activity = showWallNineActivity;
	}

	public void run() {
		try {
			while (activity.bannerStarted) {
				// with one or two banner ads the indices stay fixed
				if (activity.bannerAds.size() == 1) {
					activity.leftBannerIndex = 0;
					activity.rightBannerIndex = 0;
				} else if (activity.bannerAds.size() == 2) {
					activity.leftBannerIndex = 0;
					activity.rightBannerIndex = 1;
				} else {
					// With three or more ads the pair walks forward and wraps around. For size 4:
					// (0,1) becomes (1,2), then (2,3); left at 2 == size-2 gives (3,0); left at 3
					// with right 0 returns to (0,1).
					if (activity.leftBannerIndex == activity.bannerAds.size() - 2 ) {
						activity.leftBannerIndex++;
						activity.rightBannerIndex = 0;
					} else if(activity.rightBannerIndex == 0 && activity.leftBannerIndex == activity.bannerAds.size() -1){
						activity.leftBannerIndex = 0;
						activity.rightBannerIndex = 1;
					} else {
						activity.leftBannerIndex++;
						activity.rightBannerIndex = activity.leftBannerIndex + 1;
					}
				}
				activity.handler.post(new RotateTickTask(this));

				// bannerStarted is checked only once per ten-second sleep; an interrupt leaves the
				// loop through the catch below.
				Thread.sleep(10000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
