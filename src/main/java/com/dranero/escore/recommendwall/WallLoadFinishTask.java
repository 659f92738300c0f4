/*
 * Runs on the handler after WallLoadTask. It refreshes the list adapter and allows further loading
 * again. It sets up the banner only while bannerInitialized is still false and bannerInfos has
 * items.
 */
package com.dranero.escore.recommendwall;

class WallLoadFinishTask implements Runnable {
    final WallLoadTask loader;

    WallLoadFinishTask(WallLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.refreshAdapter();

        loader.activity.canLoadMore = true;

        if (!loader.activity.bannerInitialized && loader.activity.bannerInfos != null && loader.activity.bannerInfos.size() > 0)
            loader.activity.setupBanner();
    }
}
