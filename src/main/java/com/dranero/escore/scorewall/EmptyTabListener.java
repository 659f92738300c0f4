/*
 * No-op TabSelectListener: both tab callbacks ignore their view, and the stored activity is never
 * read here.
 */
package com.dranero.escore.scorewall;

import android.view.View;

class EmptyTabListener implements TabSelectListener {

    final ShowWallActivity activity;

    EmptyTabListener(ShowWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstTabSelected(View v) {
    }

    @Override
    public void onSecondTabSelected(View v) {
    }
}
