/*
 * Plain View that only keeps a reference to the WallItemView that created it.
 */
package com.dranero.escore.recommendwall;

import android.content.Context;
import android.view.View;

class WallItemSpacerView extends View {

    final WallItemView owner;

    public WallItemSpacerView(WallItemView owner, Context context) {
        super(context);
        this.owner = owner;
    }
}
