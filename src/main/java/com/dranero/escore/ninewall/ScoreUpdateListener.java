/*
 * Callback handed to the initialisation that InitWallDataTask starts, which carries on that task's
 * work once initialisation reports back. A failure sends message 5, which closes the wall. A
 * success fetches the first page through the task's activity and sends message 4 if any ads came
 * back.
 */
package com.dranero.escore.ninewall;

import com.dranero.escore.sdk.widget.UpdateScordNotifier;

class ScoreUpdateListener implements UpdateScordNotifier {

	final InitWallDataTask parentTask;

	ScoreUpdateListener(InitWallDataTask t) {
		this.parentTask = t;
	}

	@Override
	public void updateScoreFailed(int errCode, int score, String msg) {
		ShowWallNineActivity.instance.handler
				.sendEmptyMessage(5);
	}

	@Override
	public void updateScoreSuccess(int msgID, int pixel, int score,
			String message) {
		parentTask.activity.wallAds = parentTask.activity.fetchAdList(
				ShowWallNineActivity.instance, ShowWallNineActivity.pageNo,
				2, 1);
		if (parentTask.activity.wallAds != null
				&& parentTask.activity.wallAds.size() > 0) {
			ShowWallNineActivity.instance.handler.sendEmptyMessage(4);
		}
	}

}
