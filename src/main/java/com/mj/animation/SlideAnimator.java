/*
 * Builds a 400 ms horizontal slide-in animation. It starts at the offset CommonUtils.scale returns
 * for 320 and factor, to the left of the resting place, and eases in and out to 0. The index
 * argument plays no part in the result.
 */
package com.mj.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.mj.util.CommonUtils;

public final class SlideAnimator {
	private Animation slideAnimation;

	public final Animation createSlideAnimation(int index, double factor) {
		this.slideAnimation = new TranslateAnimation(-CommonUtils.scale(320, factor), 0.0F, 0.0F, 0.0F);
		this.slideAnimation.setDuration(400L);
		this.slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		return this.slideAnimation;
	}
}
