/*
 * A long press on a row selects its title so the marquee starts. Returning true consumes the
 * press, so the row's click listener does not also fire.
 */
package com.dranero.escore.recommendwall;

import android.view.View;
import android.widget.TextView;

class WallLongClickListener implements View.OnLongClickListener {
    final WallAdapter adapter;
    private final TextView titleView;

    WallLongClickListener(WallAdapter adapter, TextView titleView) {
        this.adapter = adapter;
        this.titleView = titleView;
    }

    @Override
    public boolean onLongClick(View v) {
        titleView.setSelected(true);
        return true;
    }
}
