/*
 * Click handler that restyles a pair of tab labels and returns the wall's list to mode 0. The
 * label passed as firstTab gets black text on the lighter gradient, and secondTab gets white text
 * on the other gradient. ScoreWallView attaches this listener to the first label in the tab bar
 * and passes that label as firstTab, so the tapped label is the one highlighted. It mirrors
 * FirstTabClickListener, which handles the opposite direction.
 */
package com.dranero.escore.scorewall;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

class SecondTabClickListener implements View.OnClickListener {

    final ScoreWallView wall;
    private final TextView firstTab;
    private final TextView secondTab;

    SecondTabClickListener(ScoreWallView wall, TextView firstTab, TextView secondTab) {
        this.wall = wall;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
    }

    @Override
    public void onClick(View v) {
        firstTab.setTextColor(Color.rgb(0, 0, 0)); // 黑色
        secondTab.setTextColor(Color.rgb(255, 255, 255)); // 白色

        int[] colors1 = new int[] {Color.parseColor("#E4E9E8"), Color.parseColor("#F2F4F4"), Color.parseColor("#E4E9E8")};
        GradientDrawable drawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
        firstTab.setBackgroundDrawable(drawable1);

        int[] colors2 = new int[] {Color.parseColor("#CCCCCC"), Color.parseColor("#9A9A9A"), Color.parseColor("#CCCCCC")};
        GradientDrawable drawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2);
        secondTab.setBackgroundDrawable(drawable2);

        // Runs on every tap, including taps on the tab that is already selected.
        if (wall.tabListener != null) {
            wall.tabListener.onSecondTabSelected(v);
        }
        // Reloads only when the wall is currently in the second-tab state, then clears the flag;
        // repeated taps only restyle and notify.
        if (wall.secondTabShown) {
            ShowWallActivity.getInstance().reload(0);
            wall.secondTabShown = false;
        }
    }
}
