/*
 * Main-thread message handler for ShowWallRecommendActivity. Codes 0 to 3 update the download
 * state of one ad, 4 shows a freshly loaded page, 5 and 6 show errors, 7 starts a load, and 8
 * flips the banner. Worker threads and fetchAdList post here, so list, adapter and view changes
 * all happen on the thread that created the handler. Any exception inside a case is logged and the
 * message is dropped.
 */
package com.dranero.escore.recommendwall;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.http.ImageLoader2;
import com.dranero.escore.sdk.server.AdDownloader;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.widget.WallInfo;
import com.dranero.escore.sdk.widget.WallMessages;

class WallHandler extends Handler {

  final ShowWallRecommendActivity activity ;

  WallHandler(ShowWallRecommendActivity show) {
        activity=show;}

    /*
     * ========================================================================
     * =========== 消息处理器 ======================================
     * ========================================================================
     * ==========
     */
    @Override
    public void handleMessage(Message msg) {
      try {
        switch (msg.what) {
          // In cases 0 to 3 the matching ad's state is set to the case number. The id comes from
          // the long under "mId", cast to int, and defaults to 0 when absent.
          case 0:
            WallInfo info = AdDownloader.findWallInfo(
              (int) msg.getData().getLong("mId", 0L), activity.adapter.getItems());
            if (info != null)
              info.state = 0;
            if (activity.adapter != null)
              activity.adapter.notifyDataSetChanged();
            break;
          case 1:
            WallInfo info2 = AdDownloader.findWallInfo(
              (int) msg.getData().getLong("mId", 0L), activity.adapter.getItems());
            if (info2 != null)
              info2.state = 1;
            if (activity.adapter != null)
              activity.adapter.notifyDataSetChanged();
            break;
          case 2:
            WallInfo info3 = AdDownloader.findWallInfo(
              (int) msg.getData().getLong("mId", 0L), activity.adapter.getItems());
            if (info3 != null) {
              info3.state = 2;
              // A finished download also shows a toast with the ad title followed by the
              // download-finished text.
              Toast.makeText(ShowWallRecommendActivity.currentActivity,
                info3.title + WallMessages.downloadFinishedText, Toast.LENGTH_LONG).show();
            }
            if (activity.adapter != null)
              activity.adapter.notifyDataSetChanged();
            break;
          case 3:
            WallInfo info4 = AdDownloader.findWallInfo(
              (int) msg.getData().getLong("mId", 0L), activity.adapter.getItems());
            if (info4 != null)
              info4.state = 3;
            if (activity.adapter != null)
              activity.adapter.notifyDataSetChanged();
            break;

            // The banner is set up only when banner data exists. Then the loaded items are
            // appended and the footer is removed on the last page; with pageCount 3, loading page
            // 3 removes it. Clearing loading allows the next load, and the id report runs on its
            // own thread.
            case 4: // 列表数据加载完成
                if(activity.bannerInfos != null && activity.bannerInfos.size() > 0){
                    activity.setupBanner();
                }
                activity.wallView.titleBar.setBackgroundDrawable(ImageLoader.WALL_TOP_BACKGROUND);

                activity.adapter.addItems(activity.wallInfos);

                if(ShowWallRecommendActivity.currentPage == SdkConfig.pageCount){
                    activity.wallView.listView.removeFooterView(activity.footerView);
                }
                activity.adapter.notifyDataSetChanged();
                ShowWallRecommendActivity.loading = false;

                // 上报广告资源ID列表
                Thread thread = new Thread(new AdIdsReportTask(this));
                thread.start();

                break;

            // Shows the message if it is non-blank, then clears loading and always closes the
            // current wall activity.
            case 5: // 显示错误信息并关闭广告墙
                if(activity.wallView != null){
                    activity.wallView.listView.removeFooterView(activity.footerView);
                    // 显示提示信息
                    String tempMessage = msg.getData().getString("message");
                    if(tempMessage != null && !tempMessage.trim().equals("")){
                        Toast.makeText(ShowWallRecommendActivity.currentActivity, tempMessage, Toast.LENGTH_LONG).show();
                    }
                }
                ShowWallRecommendActivity.loading = false;
                ShowWallRecommendActivity.currentActivity.finish();
                break;

            // Same as case 5 except that the wall stays open, so the user can keep browsing the
            // pages already loaded.
            case 6: // 显示错误信息
                if(activity.wallView != null){
                    activity.wallView.listView.removeFooterView(activity.footerView);
                    // 显示提示信息
                    String tempMessage = msg.getData().getString("message");
                    if(tempMessage != null && !tempMessage.trim().equals("")){
                        Toast.makeText(ShowWallRecommendActivity.currentActivity, tempMessage, Toast.LENGTH_LONG).show();
                    }
                }
                ShowWallRecommendActivity.loading = false;
                break;

            // The static loading flag stops a second initial load thread while one is running.
            case 7: // 启动线程
                if (!ShowWallRecommendActivity.loading) {
                    ShowWallRecommendActivity.loading = true;
                    activity.startLoadThread();

                }
                break;

            // The next image is loaded into the child that is not showing, (displayed + 1) % 2, so
            // with child 0 displayed it goes into child 1 before the flip.
            case 8: // 切换Banner图片
                // 设置对应的图片.
                ImageLoader2.INSTANCE.display(
                        activity,
                        ((WallInfo) activity.bannerInfos.get(activity.bannerIndex)).adimage_url,
                        (ImageView) activity.wallView.banner.getChildAt((activity.wallView.banner.getDisplayedChild() + 1) % 2),
                        320, 175);
                // Cycles through the animation pairs and wraps to 0; with 4 pairs the sequence is
                // 1, 2, 3, 0.
                if(activity.animIndex < activity.inAnimations.size() - 1){
                    activity.animIndex++;
                }
                else{
                    activity.animIndex = 0;
                }

                activity.wallView.banner.setInAnimation(
                        (Animation) activity.inAnimations.get(activity.animIndex));
                activity.wallView.banner.setOutAnimation(
                        (Animation) activity.outAnimations.get(activity.animIndex));

                // 图片视图切换.
                activity.wallView.banner.showNext();
                break;
          default:
            break;
        }
      } catch (Exception e) {
        LogUtil.error("[ERR]", "handler: " + e);
      }
      // The base handler is called after every message, including ones whose case threw.
      super.handleMessage(msg);
    }
  }
