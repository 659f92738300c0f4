/*
 * Keeps DetailView's page dots in step with the pager. On each selection it gives the old dot the
 * down bitmap, gives the new dot the normal bitmap, and stores the new position in currentIndex.
 */
package com.dranero.escore.sdk.view;

import android.view.View;
import android.widget.ImageView;

import com.dranero.escore.sdk.ui.ImageLoader;

class PagerPageListener implements PageSelectListener {
    PagerPageListener(DetailView parent) {
        this.parent = parent;
    }

    final DetailView parent;

    @Override
    public void onPageSelected(View view, int selectPosition) {
        // Reselecting the current page changes nothing. Both indexes must be valid positions in
        // pointViews.
        if (parent.currentIndex != selectPosition) {
            ((ImageView) parent.pointViews.get(parent.currentIndex)).setImageBitmap(ImageLoader.getPointDownBitmap(parent.getContext()));
            ((ImageView) parent.pointViews.get(selectPosition)).setImageBitmap(ImageLoader.getPointNormalBitmap(parent.getContext()));
            parent.currentIndex = selectPosition;
        }
    }
}
