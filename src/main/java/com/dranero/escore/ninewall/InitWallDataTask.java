/*
 * Loads the first page of wall ads on a background thread, after making sure the device has been
 * initialised. When no uuid is stored yet, it branches on SdkConfig.initState. It either starts
 * initialisation and leaves the fetch to ScoreUpdateListener, waits for a running initialisation
 * to end, or fetches at once. A non-empty result is announced by sending message 4 to the
 * activity's handler. Failing to start initialisation sends message 5 instead.
 */
package com.dranero.escore.ninewall;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.YjfSDK;
import com.dranero.escore.sdk.util.DeviceUtil;

class InitWallDataTask implements Runnable {
	final ShowWallNineActivity activity;

	InitWallDataTask(ShowWallNineActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			if (DeviceUtil.getUuid(activity) == null
					|| DeviceUtil.getUuid(activity).equals("")) {
				// 尚未初始化
				if (SdkConfig.initState == 0) {
					try {
						YjfSDK.getInstance(activity, new ScoreUpdateListener(this))
								.initInstance("", "", "", "");
					} catch (Exception e) {
						ShowWallNineActivity.instance.handler
								.sendEmptyMessage(5);
					}

				// 正在初始化, 等待结束
				} else if (SdkConfig.initState == 2) {
					// Polls once a second, and the loop ends only when another thread changes
					// initState. An interrupt during the sleep is caught, so the loop keeps
					// waiting.
					while (SdkConfig.initState == 2) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
					}

					if (SdkConfig.initState == 1) {
						activity.wallAds = activity.fetchAdList(
								ShowWallNineActivity.instance,
								ShowWallNineActivity.pageNo,
								2,
								1);

						if (activity.wallAds != null
								&& activity.wallAds.size() > 0) {
							ShowWallNineActivity.instance.handler
									.sendEmptyMessage(4);
							return;
						}
					}
				// 初始化成功
				} else if (SdkConfig.initState == 1) {
					activity.wallAds = activity.fetchAdList(
							ShowWallNineActivity.instance,
							ShowWallNineActivity.pageNo,
							2,
							1);

					if (activity.wallAds != null && activity.wallAds.size() > 0) {
						ShowWallNineActivity.instance.handler
								.sendEmptyMessage(4);
					}
				}
				// Every branch taken without a uuid returns here, so the fetch below runs only
				// when a uuid is already known.
				return;
			}

			activity.wallAds = activity.fetchAdList(ShowWallNineActivity.instance,
					ShowWallNineActivity.pageNo,
					2,
					1);

			if (activity.wallAds != null && activity.wallAds.size() > 0) {
				ShowWallNineActivity.instance.handler.sendEmptyMessage(4);
			}
		} catch (Exception e) {
			LogUtil.error("[ERR]", "initWallData: " + e);
		}
	}
}
