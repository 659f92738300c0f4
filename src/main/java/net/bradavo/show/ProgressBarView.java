/*
 * Draws a horizontal progress bar into an offscreen bitmap that onDraw copies to the screen. init
 * sizes that bitmap to the view and paints the track, either by stretching a background bitmap
 * around fixed end caps or by filling a rounded rectangle. setProgress calls init again to wipe
 * the old bar, then draws the filled part as a cropped, round-cornered foreground bitmap or a
 * coloured rounded rectangle. Nothing is drawn for progress until onSizeChanged has run init with
 * a nonzero size. The completion listener fires on every setProgress call at or above max.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.bradavo.show.util.L;

/**
 * Any setter that changes colours or bitmaps takes effect only at the next init, which setProgress
 * and onSizeChanged trigger.
 */
public class ProgressBarView extends View {
	private static final int ROUNDPIXSLS = 5;
	int backgroundColor = 0xFFDDDDDD;
	int foregroundColor = 0xFFFFFF00;
	/**
	 * Foreground bitmap, replaced by a copy scaled to the view size on each successful init.
	 */
	Bitmap sourBg;
	/**
	 * Offscreen buffer holding the track and bar; onDraw only copies it.
	 */
	Bitmap mainBitmap;
	boolean isInit;
	Paint paint;
	Bitmap bgBmp;
	Bitmap barBg;
	Context context;
	int width, height;
	Canvas mainCanvas;
	int max;
	int curProgress;
	OnProgressCompleteListener onProgressCompleteListener;

	public ProgressBarView(Context context) {
		super(context);
		this.context = context;
	}

	public ProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ProgressBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public void setForegroundColor(int color) {
		this.foregroundColor = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint bmPaint = new Paint();
		canvas.drawColor(Color.TRANSPARENT);
		if (mainBitmap != null) {
			canvas.drawBitmap(mainBitmap, 0, 0, bmPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Runs before super so the buffer already matches the new size when the next draw happens.
		init();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void init() {
		this.width = getWidth();
		this.height = getHeight();
		// A zero size means layout has not happened yet; isInit then stays false and setProgress
		// does nothing but make the view visible.
		if (width != 0 && height != 0) {
			mainBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mainCanvas = new Canvas(mainBitmap);
			paint = new Paint();
			if (bgBmp != null) {
				// Keep the 20px end caps unstretched and stretch only the middle part
				int cutWidth1 = 20;
				int cutWidth2 = 20;
				// Requires bgBmp to be wider than 40 px so the middle slice has a positive width.
				int cutWidth0 = bgBmp.getWidth() - cutWidth1 - cutWidth2;
				int bmHeight = bgBmp.getHeight();
				Matrix matrix = new Matrix();
				// The caps get only this vertical scale; the middle slice also gets the horizontal
				// one added next. Example: a 100x30 source in a 300x60 view scales height by 2 and
				// stretches the 60 px middle to 260 px, drawn from x=20 to x=280.
				matrix.postScale(1, 1f * this.height / bmHeight);
				Bitmap bitmapL = Bitmap.createBitmap(bgBmp, 0, 0, cutWidth1,
						bmHeight, matrix, true);
				Bitmap bitmapR = Bitmap.createBitmap(bgBmp, cutWidth1
						+ cutWidth0, 0, cutWidth2, bmHeight, matrix, true);
				matrix.postScale(1f * (this.width - 40) / cutWidth0, 1);
				Bitmap bitmapC = Bitmap.createBitmap(bgBmp, cutWidth1, 0,
						cutWidth0, bmHeight, matrix, true);
				mainCanvas.drawBitmap(bitmapL, 0, 0, paint);
				mainCanvas.drawBitmap(bitmapR, this.width - 20, 0, paint);
				mainCanvas.drawBitmap(bitmapC, 20, 0, paint);
			} else {
				paint.setColor(backgroundColor);
				RectF rect = new RectF(0, 0, this.width, this.height);
				mainCanvas.drawRoundRect(rect, ROUNDPIXSLS, ROUNDPIXSLS, paint);
			}
			if (sourBg != null) {
				sourBg = conBitmapSize(sourBg, this.width, this.height);
			}
			isInit = true;
		}
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setForegroundBitmap(Bitmap bmp) {
		this.sourBg = bmp;
	}

	public void setBackgroundBitmap(Bitmap bmp) {
		this.bgBmp = bmp;
	}

	private Bitmap conBitmapSize(Bitmap bitmap, int newWidth, int newHeight) {
		Matrix matrix = new Matrix();
		matrix.setScale((1f * newWidth) / bitmap.getWidth(),
				(1f * newHeight) / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
	}

	private Bitmap cutBitmap(Bitmap bitmap, int setWidth, int setHeight) {
		Bitmap cutBitmap = null;
		// Clamps the crop to the source so createBitmap never reads past its edges; a non-positive
		// size returns null.
		if (setWidth > bitmap.getWidth()) {
			setWidth = bitmap.getWidth();
		}
		if (setHeight > bitmap.getHeight()) {
			setHeight = bitmap.getHeight();
		}
		if (setWidth > 0 && setHeight > 0) {
			cutBitmap = Bitmap.createBitmap(bitmap, 0, 0, setWidth, setHeight);
		}
		return cutBitmap;
	}

	private Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = null;
		if (bitmap == null) {
			return output;
		}
		output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// Any opaque colour works here: the rounded rectangle only acts as a mask for SRC_IN.
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps bitmap pixels only where the mask was drawn, clearing the corners outside
		// the radius.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public void setProgress(int progress) {

		L.v("progress", "/" + progress);
		curProgress = progress;
		if (!isInit) {
			setVisibility(VISIBLE);
		} else {
			if (getVisibility() == GONE) {
				setVisibility(VISIBLE);
			}
			// Re-running init repaints the bare track, so a smaller progress value also shrinks
			// the bar.
			init();
			// Filled width scales linearly with progress, e.g. progress 30 of max 120 in a 400 px
			// view gives 100 px.
			int ferWidth = (int) (progress * 1f * width / max);

			if (sourBg != null) {
				// A width of zero would leave nothing to crop, so the bar and the redraw are both
				// skipped.
				if (ferWidth != 0) {
					barBg = cutBitmap(sourBg, ferWidth, height);
					barBg = toRoundCorner(barBg, ROUNDPIXSLS);
					if (barBg != null) {
						mainCanvas.drawBitmap(barBg, 0, 0, paint);
					}
					invalidate();
				}
			} else {
				paint.setColor(foregroundColor);
				RectF rect2 = new RectF(0, 0, ferWidth, height);
				mainCanvas.drawRoundRect(rect2, ROUNDPIXSLS, ROUNDPIXSLS, paint);
				invalidate();
			}

			// Is not guarded against repeats, so every call at or past max invokes the listener
			// again.
			if (progress >= max && onProgressCompleteListener != null) {
				onProgressCompleteListener.onComplete();
			}
		}

	}

	public OnProgressCompleteListener getOnProgressCompleteListener() {
		return onProgressCompleteListener;
	}

	public void setOnProgressCompleteListener(
			OnProgressCompleteListener onProgressCompleteListener) {
		this.onProgressCompleteListener = onProgressCompleteListener;
	}

	public interface OnProgressCompleteListener {
		void onComplete();
	}
}
