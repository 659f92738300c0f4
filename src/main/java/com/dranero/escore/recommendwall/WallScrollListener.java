/*
 * Scroll listener that loads the next page when scrolling stops at the list footer. onScroll
 * records the last visible position, and onScrollStateChanged compares it with the footer
 * position, advances the static page counter and starts the activity's refresh thread. The footer
 * is removed once the last page is reached.
 */
package com.dranero.escore.recommendwall;

import android.widget.AbsListView;

import com.dranero.escore.sdk.SdkConfig;

class WallScrollListener
  implements AbsListView.OnScrollListener
{
  
  
  final ShowWallRecommendActivity activity ;
  
  WallScrollListener(ShowWallRecommendActivity show){
      activity =show;
  }
  
  @Override
  public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    activity.firstVisibleItem = visibleItemCount;
    // Position of the last visible row, footer included; first 5 with 6 visible gives 10.
    activity.lastVisibleItem = (firstVisibleItem + visibleItemCount - 1);
}

  @Override
  public void onScrollStateChanged(AbsListView absListView, int scrollState)
  {
    final int lStart = 0;
    // lastItem equals the adapter's item count, which is the footer's position because the footer
    // sits after the last adapter item.
    final int lEnd = activity.adapter.getCount() - 1;
    final int lCount = lEnd - lStart + 1;
    int lastItem = lCount;
    // 滚动停止在列表底部时加载下一页
    if ((scrollState == 0) && (activity.lastVisibleItem == lastItem)) {
      // The page counter advances before the thread starts, and canLoadMore blocks repeat
      // triggers; for example, page 2 of 3 becomes 3 with loadMode 1.
      if ((activity.canLoadMore) && (ShowWallRecommendActivity.currentPage < SdkConfig.pageCount)) {
        activity.canLoadMore = false;
        ShowWallRecommendActivity.currentPage += 1;

        activity.loadMode = 1;
        activity.startRefreshThread();
      }
      // Reaching the last page removes the footer at once, so the bottom trigger no longer fires.
      if (ShowWallRecommendActivity.currentPage == SdkConfig.pageCount)
      {
    	  activity.wallView.listView.removeFooterView(activity.footerView);
      }
    }
  }
}
