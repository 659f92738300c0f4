/*
 * A LinearLayout holding one padded, centre-fitted ImageView in a 240 by 360 box, used as each
 * gallery item.
 */
package net.bradavo.show;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.bradavo.show.util.Util;

public class GalleryView extends LinearLayout {
    ImageView imgView;
    Context context;

    public GalleryView(Context context) {
        super(context);
        this.context = context;
        imgView = new ImageView(context);
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgView.setPadding(Util.getScreenPixels(context, 5), Util.getScreenPixels(context, 5), Util.getScreenPixels(context, 5), Util.getScreenPixels(context, 5));
        // All sizes and margins are passed through Util.getScreenPixels before use.
        LayoutParams lp = new LayoutParams(Util.getScreenPixels(context, 240), Util.getScreenPixels(context, 360));
        lp.leftMargin = Util.getScreenPixels(context, 5);
        lp.rightMargin = Util.getScreenPixels(context, 5);
        this.addView(imgView, lp);
    }
}
