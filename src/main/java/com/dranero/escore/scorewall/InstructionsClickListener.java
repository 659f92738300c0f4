/*
 * Handles taps on the bottom bar's score-description label by showing the description dialog via
 * ScoreDialogHelper, then passing the view to the wall's WallActionListener when one is set.
 */
package com.dranero.escore.scorewall;

import android.app.Activity;
import android.view.View;

class InstructionsClickListener implements View.OnClickListener {

    final ScoreWallView wall;
    private final Activity activity;

    InstructionsClickListener(ScoreWallView wall, Activity activity) {
        this.wall = wall;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ScoreDialogHelper.getInstance().showScoreDesc(activity);
        if (wall.infoListener != null) {
            wall.infoListener.onInstructionsClick(v);
        }
    }
}
