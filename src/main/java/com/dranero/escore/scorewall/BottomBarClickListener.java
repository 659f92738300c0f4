/*
 * Click handler that does nothing; attaching it makes the bottom bar clickable, so taps on the
 * bar's empty area stop at the bar.
 */
package com.dranero.escore.scorewall;

import android.view.View;

class BottomBarClickListener implements View.OnClickListener {

    final ScoreWallView wall;

    BottomBarClickListener(ScoreWallView wall) {
        this.wall = wall;
    }

    @Override
    public void onClick(View v) {
    }
}
