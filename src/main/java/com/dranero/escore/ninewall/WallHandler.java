/*
 * Runs on the main thread and applies the results that the wall's worker threads post to the
 * activity's views and shared lists. Messages 0 to 3 set the download state of the ad whose id
 * arrives as the long mId, and message 4 shows a loaded page. Messages 5 and 6 remove the loading
 * view and show an error text, and 5 also closes the activity. Message 7 starts another load if
 * none is running, and 8 advances the banner images and animation. Every exception is logged and
 * swallowed, so one bad message cannot crash the UI thread.
 */
package com.dranero.escore.ninewall;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.widget.Toast;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.http.ImageLoader2;
import com.dranero.escore.sdk.server.AdDownloader;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.widget.WallInfo;
import com.dranero.escore.sdk.widget.WallMessages;

class WallHandler extends Handler {

	final ShowWallNineActivity activity;

	WallHandler(ShowWallNineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			WallInfo wi1;
			switch (msg.what) {
			case 0:
				// The id arrives as a long and is narrowed to int to match WallInfo ids; an id not
				// found in wallInfos is ignored.
				wi1 = AdDownloader.findWallInfo(
						(int) msg.getData().getLong("mId", 0),
						ShowWallNineActivity.wallInfos);
				if (wi1 != null) {
					wi1.state = 0;
				}
				break;
			case 1:
				wi1 = AdDownloader.findWallInfo(
						(int) msg.getData().getLong("mId", 0),
						ShowWallNineActivity.wallInfos);
				if (wi1 != null) {
					wi1.state = 1;
				}
				break;

			case 2:
				wi1 = AdDownloader.findWallInfo(
						(int) msg.getData().getLong("mId", 0),
						ShowWallNineActivity.wallInfos);
				if (wi1 != null) {
					wi1.state = 2;

					// State 2 also shows a toast of the ad title followed by WallMessages.text7.
					Toast.makeText(ShowWallNineActivity.instance,
							wi1.title + WallMessages.text7, Toast.LENGTH_LONG)
							.show();
				}
				break;

			case 3:
				wi1 = AdDownloader.findWallInfo(
						(int) msg.getData().getLong("mId", 0),
						ShowWallNineActivity.wallInfos);
				if (wi1 != null) {
					wi1.state = 3;
				}
				break;

			case 4:
				// Banners are set up whenever bannerAds holds any ads. wallAds is then moved into
				// wallInfos and cleared, so the next fetch starts from an empty list.
				if (activity.bannerAds != null && activity.bannerAds.size() > 0)
					activity.setupBanner();

				activity.layout.titleBar
						.setBackgroundDrawable(ImageLoader.WALL_TOP_BACKGROUND);
				ShowWallNineActivity.wallInfos.addAll(activity.wallAds);
				activity.wallAds.clear();
				// pageNo goes up only here, so a page that fails is requested again on the next
				// load.
				ShowWallNineActivity.pageNo++;
				activity.layout.contentFrame.removeView(activity.loadingView);
				// The adapter is created once, and after that it is only handed the growing
				// wallInfos list.
				if (activity.adapter == null) {
					activity.adapter = new WallAdapter(activity);
					activity.layout.gridView.setAdapter(activity.adapter);
				}
				activity.adapter.setWallInfos(ShowWallNineActivity.wallInfos);
				activity.adapter.notifyDataSetChanged();

				// Clearing the flag lets message 7 start loading the next page.
				ShowWallNineActivity.loading = false;

				// Each page shown starts a new AdRotateTask, which reports that page's ad ids.
				Thread thread = new Thread(new AdRotateTask(this));
				thread.start();
				break;

			case 5:
				if (activity.layout != null) {
					activity.layout.contentFrame
							.removeView(activity.loadingView);
					String message = msg.getData().getString("message");
					if (message != null && !message.trim().equals("")) {
						Toast.makeText(ShowWallNineActivity.instance, message,
								Toast.LENGTH_LONG).show();
					}
				}
				ShowWallNineActivity.loading = false;
				// Closes the wall even when layout is already gone.
				ShowWallNineActivity.instance.finish();
				break;
			case 6:
				if (activity.layout != null) {
					activity.layout.contentFrame
							.removeView(activity.loadingView);
					String message = msg.getData().getString("message");
					if (message != null && !message.trim().equals("")) {
						Toast.makeText(ShowWallNineActivity.instance, message,
								Toast.LENGTH_LONG).show();
					}
				}
				ShowWallNineActivity.loading = false;
				break;
			case 7:
				if (!ShowWallNineActivity.loading) {
					ShowWallNineActivity.loading = true;
					activity.startInitThread();
				}
				break;

			case 8:
				// Reloads both banner images from the current left and right indexes, requested at
				// a size of 320 by 175.
				ImageLoader2.INSTANCE.display(activity, ((WallInfo) activity.bannerAds
						.get(activity.leftBannerIndex)).adimage_url,
						activity.leftBannerView, 320, 175);
				ImageLoader2.INSTANCE.display(activity, ((WallInfo) activity.bannerAds
						.get(activity.rightBannerIndex)).adimage_url,
						activity.rightBannerView, 320, 175);
				// bannerIndex cycles through the animation pairs, taking the same index from the
				// entrance and exit lists. For example, with 3 entrance animations it goes 1, 2,
				// 0, 1 and so on.
				if (activity.bannerIndex < activity.fadeInAnimations.size() - 1) {
					++activity.bannerIndex;
				} else {
					activity.bannerIndex = 0;
				}
				activity.layout.bannerView
						.setInAnimation((Animation) activity.fadeInAnimations
								.get(activity.bannerIndex));
				activity.layout.bannerView
						.setOutAnimation((Animation) activity.fadeOutAnimations
								.get(activity.bannerIndex));
				// showNext switches the banner view to its other child using the chosen pair of
				// animations.
				activity.layout.bannerView.showNext();
				break;

			}

		} catch (Exception e) {
			LogUtil.error("[ERR]", "handler: " + e);
		}
		super.handleMessage(msg);
	}

}
