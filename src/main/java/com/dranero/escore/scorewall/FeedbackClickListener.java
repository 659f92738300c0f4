/*
 * Handles taps on the bottom bar's feedback label by opening the feedback dialog through
 * ScoreDialogHelper, then passing the same view to the wall's WallActionListener when one is set.
 */
package com.dranero.escore.scorewall;

import android.app.Activity;
import android.view.View;

import com.dranero.escore.sdk.widget.WallInfo;

class FeedbackClickListener implements View.OnClickListener {

    final ScoreWallView wall;
    private final Activity activity;

    FeedbackClickListener(ScoreWallView wall, Activity activity) {
        this.wall = wall;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog gets a newly built WallInfo rather than an entry from the ad list, and it
        // opens before the listener callback runs.
        ScoreDialogHelper.getInstance().showFeedback(activity, new WallInfo());
        if (wall.infoListener != null) {
            wall.infoListener.onFeedbackClick(v);
        }
    }
}
