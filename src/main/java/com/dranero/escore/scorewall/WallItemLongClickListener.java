/*
 * A long press marks the row's title selected and returns true, consuming the event so no click
 * follows; the adapter's selectedIndex does not change.
 */
package com.dranero.escore.scorewall;

import android.view.View;
import android.widget.TextView;

class WallItemLongClickListener implements View.OnLongClickListener {
    final WallAdapter adapter;
    private final TextView textView;

    WallItemLongClickListener(WallAdapter wallAdapter, TextView textView) {
        this.adapter = wallAdapter;
        this.textView = textView;
    }

    public boolean onLongClick(View v) {
        textView.setSelected(true);
        return true;
    }
}
