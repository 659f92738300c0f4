/*
 * Supplies UI images. One is a shared gradient for the wall's top bar. Others are drawables
 * decoded from classpath resources. Two are 8dp dot bitmaps, gray for the selected page and red
 * for the others, each drawn on first request and then cached in a static field. Decoding
 * failures, including running out of memory, are logged and give null rather than an exception.
 */
package com.dranero.escore.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.util.DeviceInfo;

/**
 * This class is used as image loader
 */
public class ImageLoader {
        
    /**
     * Gradient background object for the wall top background
     */
    public static final GradientDrawable WALL_TOP_BACKGROUND
            = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {Color.parseColor("#303030"),
                               Color.parseColor("#404040"),
                               Color.parseColor("#303030")});

    /*
     * Holds the bitmap used as the selected point
     * to show the app zones of current page
     */
	private static Bitmap pointDown;

    /*
     * Holds the bitmap used as non-selected point
     * to show the app zones of current page
     */
	private static Bitmap pointNormal;

    /**
     * @param theClass Part of the path of the local resource
     * @param name Part of the path of the local resource
     * @return the drawable object associated with the resource
     */
    public static Drawable fetchDrawable(Class theClass, String name) {

        Drawable drawable = null;

        try {
            // The name is resolved by Class.getResourceAsStream, so it is relative to theClass's
            // package unless it starts with "/". OutOfMemoryError is caught as well, so a very
            // large image gives null instead of crashing the caller.
            drawable =
                    BitmapDrawable.createFromStream(theClass
                            .getResourceAsStream(name), name);

        } catch (Exception e) {
            LogUtil.error("[ERR]", "fetchDrawable: " + e);

        } catch (OutOfMemoryError e) {
            LogUtil.error("[ERR]", "fetchDrawable: " + e);
        }

        return drawable;
    }
    
    /**
     * @param name Part of the path of the local resource
     * @return the drawable object associated with the resource
     */
    public static Drawable fetchDrawable(String name) {

        Drawable drawable = null;

        try {
            // Same as the other overload, but the name is resolved against ImageLoader's own
            // package.
            drawable =
                    BitmapDrawable.createFromStream(ImageLoader.class
                            .getResourceAsStream(name), name);

        } catch (Exception e) {
            LogUtil.error("[ERR]", "fetchDrawable: " + e);

        } catch (OutOfMemoryError e) {
            LogUtil.error("[ERR]", "fetchDrawable: " + e);
        }

        return drawable;
    }

	public static Bitmap getPointDownBitmap(Context context) {
		// Drawn only once. The pixel size comes from the context of the first call, and later
		// calls get the cached bitmap whatever context they pass. This method is not synchronized.
		if (pointDown == null) {
			pointDown = Bitmap.createBitmap(DeviceInfo.dpToPx(context, 8), DeviceInfo.dpToPx(context, 8),Bitmap.Config.ARGB_8888);

			// 设定画布使用pointDown这个图片
			Canvas canvas = new Canvas(pointDown);

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setAntiAlias(true);
			// Gray marks the selected page; getPointNormalBitmap uses red for the others.
			paint.setColor(Color.GRAY);

			// 在图片上画圆，和给定的paint
			canvas.drawOval(new RectF(0, 0, DeviceInfo.dpToPx(context, 8), DeviceInfo.dpToPx(context, 8)), paint);
		}

		return pointDown;
	}

	public static Bitmap getPointNormalBitmap(Context context) {
		// Cached the same way as pointDown, with its size fixed by the first caller's context.
		if (pointNormal == null) {
			pointNormal = Bitmap.createBitmap(DeviceInfo.dpToPx(context, 8), DeviceInfo.dpToPx(context, 8), Bitmap.Config.ARGB_8888);

			// 设定画布使用pointNormal这个图片
			Canvas canvas = new Canvas(pointNormal);

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setAntiAlias(true);
			paint.setColor(Color.RED);

			// 在图片上画圆，和给定的paint
			canvas.drawOval(new RectF(0, 0, DeviceInfo.dpToPx(context, 8), DeviceInfo.dpToPx(context, 8)), paint);
		}

		return pointNormal;
	}
    
}
