/*
 * Handler that dispatches wall events by msg.what. Codes 0 to 3 set the matching WallInfo's state
 * to the code itself. Code 4 appends a loaded page from activity.pendingAds to the adapter. Codes
 * 5 and 6 end a failed load, and 5 also finishes the activity. Code 8 advances the banner flipper,
 * and any other code does nothing. An exception in any case is printed and dropped, and
 * super.handleMessage runs for every message.
 */
package com.dranero.escore.scorewall;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.http.ImageLoader2;
import com.dranero.escore.sdk.server.AdDownloader;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.widget.WallInfo;
import com.dranero.escore.sdk.widget.WallMessages;

class WallMessageHandler extends Handler {

    final ShowWallActivity activity;

    WallMessageHandler(ShowWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        try {
            switch (msg.what) {
            // Each of cases 0 to 3 writes its own code into info.state; for example, message 2
            // sets state 2.
            case 0:
                // The ad id arrives as a long under "mId" in the message bundle (0 when absent)
                // and is narrowed to int before the lookup. When nothing matches, no state changes
                // but the list still redraws.
                WallInfo info = AdDownloader.findWallInfo((int) msg.getData().getLong("mId", 0), activity.adapter.getList());
                if (info != null) {
                    info.state = 0;
                }
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                info = AdDownloader.findWallInfo((int) msg.getData().getLong("mId", 0), activity.adapter.getList());
                if (info != null) {
                    info.state = 1;
                }
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                info = AdDownloader.findWallInfo((int) msg.getData().getLong("mId", 0), activity.adapter.getList());
                if (info != null) {
                    info.state = 2;
                    // Only state 2 also shows a long toast of the ad title followed by
                    // WallMessages.text7.
                    Toast.makeText(ShowWallActivity.instance, info.title + WallMessages.text7, Toast.LENGTH_LONG).show();
                }
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            case 3:
                info = AdDownloader.findWallInfo((int) msg.getData().getLong("mId", 0), activity.adapter.getList());
                if (info != null) {
                    info.state = 3;
                }
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            case 4:
                // The banners are rebuilt only when adInfos has entries.
                if (activity.adInfos != null && activity.adInfos.size() > 0) {
                    activity.setupBanners();
                }

                // tabBar starts GONE in createListPanel and is shown only when signStatus is
                // non-zero.
                if (SdkConfig.signStatus != 0) {
                    activity.contentView.tabBar.setVisibility(View.VISIBLE);
                }
                activity.contentView.topBar.setBackgroundDrawable(ImageLoader.WALL_TOP_BACKGROUND);
                WallAdapter.list = null;

                // Items are appended, not replaced, so each page that WallScrollListener requests
                // extends the list.
                activity.adapter.addItems(activity.pendingAds);
                // For example, with SdkConfig.pageCount at 3, the load for listMode 3 removes the
                // footer, so it can no longer trigger another page.
                if (ShowWallActivity.listMode == SdkConfig.pageCount) {
                    activity.contentView.list.removeFooterView(activity.footerView);
                }
                activity.adapter.notifyDataSetChanged();
                // Clearing the loading flag lets another load begin.
                ShowWallActivity.dataLoadStarted = false;
                if (SdkConfig.showReportMode == 0) {
                    // The show report is sent from a new thread, and only when showReportMode is
                    // 0.
                    new Thread(new ReportShowRunnable(this)).start();
                }
                break;
            case 5:
                if (activity.contentView != null) {
                    activity.contentView.list.removeFooterView(activity.footerView);
                    // The toast appears only for a non-blank "message" string; a missing or
                    // whitespace-only message shows nothing.
                    String strMessage = msg.getData().getString("message");
                    if (strMessage != null && !strMessage.trim().equals("")) {
                        Toast.makeText(ShowWallActivity.instance, strMessage, Toast.LENGTH_LONG).show();
                    }
                }
                ShowWallActivity.dataLoadStarted = false;
                // The activity finishes even when contentView is null and the footer and toast
                // were skipped.
                ShowWallActivity.instance.finish();
                break;
            case 6:
                if (activity.contentView != null) {
                    activity.contentView.list.removeFooterView(activity.footerView);
                    String strMessage = msg.getData().getString("message");
                    if (strMessage != null && !strMessage.trim().equals("")) {
                        Toast.makeText(ShowWallActivity.instance, strMessage, Toast.LENGTH_LONG).show();
                    }
                }
                // Same as message 5, except the activity stays open.
                ShowWallActivity.dataLoadStarted = false;
                break;
            case 8:
                // Loads the image for adInfos[nextIndex] into the flipper child that is not on
                // screen. With two children, displayed 0 gives child 1 and displayed 1 gives child
                // 0, so the image is in place before showNext reveals it.
                ImageLoader2.INSTANCE.display(activity,
                        ((WallInfo) activity.adInfos.get(activity.nextIndex)).adimage_url,
                        (ImageView) activity.contentView.banner.getChildAt((activity.contentView.banner.getDisplayedChild() + 1) % 2),
                        320, 175);

                // adCount cycles through the indices of bannerUrls: with 3 entries it goes 0, 1,
                // 2, then back to 0.
                if (activity.adCount < activity.bannerUrls.size() - 1) {
                    activity.adCount++;
                } else {
                    activity.adCount = 0;
                }
                // Both animations are read at the new adCount, so bannerLabels needs at least as
                // many entries as bannerUrls; otherwise the get throws and the catch below drops
                // the message.
                activity.contentView.banner.setInAnimation((Animation) activity.bannerUrls.get(activity.adCount));
                activity.contentView.banner.setOutAnimation((Animation) activity.bannerLabels.get(activity.adCount));
                activity.contentView.banner.showNext();
                break;
            default:
                break;
            }
        } catch (Exception exc) {
            // A failure such as an index past the end of adInfos stops the case at that point; the
            // error is printed and the message is not retried.
            exc.printStackTrace();
        }
        super.handleMessage(msg);
    }
}
