/*
 * Runs on the activity handler's thread after LoadDataRunnable. It refreshes the adapter and
 * re-enables paging, then rebuilds the banners only when the list is not scrolling and adInfos is
 * non-empty.
 */
package com.dranero.escore.scorewall;

class PostLoadRunnable implements Runnable {

    final LoadDataRunnable loader;

    PostLoadRunnable(LoadDataRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.refreshAdapter();
        // WallScrollListener cleared this flag when it requested the page; until it is set again,
        // stopping at the footer starts no further load.
        loader.activity.enabled = true;
        if (!loader.activity.scrolling) {
            // 刷新顶部广告
            if (loader.activity.adInfos != null && loader.activity.adInfos.size() > 0) {
                loader.activity.setupBanners();
            }
        }
    }
}
