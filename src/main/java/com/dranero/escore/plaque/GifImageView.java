/*
 * ImageView that can play a GIF by decoding the given stream into a Movie once and redrawing the
 * frame for the current time on every draw. When not animated it draws like a plain ImageView,
 * using whatever drawable it was given.
 */
package com.dranero.escore.plaque;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.InputStream;

public class GifImageView extends ImageView {
	ImageView imageView = null;
	private Movie movie;
	private Boolean animated;
	private long startTime;

	public GifImageView(Context context, InputStream inputStream,
			Boolean animated) {
		super(context);
		this.animated = animated;
		// The stream is consumed here, once; later draws use only the decoded Movie.
		movie = Movie.decodeStream(inputStream);

	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping the Movie on detach means an animated view that is attached again draws
		// nothing.
		if (movie != null) {
			movie = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (animated) {
			long now = SystemClock.uptimeMillis();
			// The start time is fixed on the first animated draw, so playback always begins at
			// frame 0.
			if (startTime == 0) {
				startTime = now;
			}
			if (movie != null) {
				int duration = movie.duration();
				// A zero duration would make the modulo below divide by zero, so 1000ms is used
				// instead.
				if (duration == 0) {
					duration = 1000;
				}
				// Wraps elapsed time into one loop. For example, 2500ms elapsed with a 1000ms
				// duration shows the frame at 500ms.
				int relTime = (int) ((now - startTime) % duration);
				movie.setTime(relTime);
				movie.draw(canvas, 0, 0);
				// Requests another draw right away, which keeps the animation running for as long
				// as the view is drawn.
				invalidate();
			}
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}

}
