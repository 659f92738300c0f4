/*
 * Plain empty View that only keeps a reference to the WallItemView that created it.
 */
package com.dranero.escore.scorewall;

import android.content.Context;
import android.view.View;

class PlaceholderView extends View
{
    public PlaceholderView(WallItemView wallitemview, Context context)
    {
        super(context);
        owner = wallitemview;
    }

    final WallItemView owner;
}
