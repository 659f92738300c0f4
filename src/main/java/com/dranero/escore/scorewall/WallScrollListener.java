/*
 * Pages the wall list as the user scrolls. onScroll records the index of the last visible row in
 * activity.retryCount. When scrolling stops with that row being the footer, the listener either
 * requests the next page or, once listMode has reached SdkConfig.pageCount, removes the footer.
 */
package com.dranero.escore.scorewall;

import android.widget.AbsListView;

import com.dranero.escore.sdk.SdkConfig;

class WallScrollListener implements AbsListView.OnScrollListener {

    final ShowWallActivity activity;

    WallScrollListener(ShowWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, a first visible row of 5 with 4 rows visible stores 8.
        activity.retryCount = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        //数据适配器中的数据数目
        final int adsListNum = activity.adapter.getCount() - 1;

        //数据项中对应的footer项的索引
        final int footerPosition = adsListNum + 1;
        // footerPosition equals adapter.getCount(), the position just past the adapter's rows.
        // With 10 ads it is 10, so the check passes only when row 10, the footer, is the last
        // visible row when scrolling stops.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && activity.retryCount == footerPosition) {
            if (activity.enabled && ShowWallActivity.listMode < SdkConfig.pageCount) {
                // enabled stays false until PostLoadRunnable sets it again, so further stops at
                // the footer start no more loads. LoadDataRunnable requires state 1 before it
                // posts the UI update.
                activity.enabled = false;
                ShowWallActivity.listMode++;
                activity.state = 1;
                activity.startRefreshThread();
            } else if (ShowWallActivity.listMode == SdkConfig.pageCount) {
                activity.contentView.list.removeFooterView(activity.footerView);
            }
        }
    }
}
