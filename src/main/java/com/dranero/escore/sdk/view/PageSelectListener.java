package com.dranero.escore.sdk.view;

import android.view.View;

/**
 * Told by BannerPager when a swipe selects another page.
 */
public interface PageSelectListener {
    public void onPageSelected(View view, int selectPosition);
}
