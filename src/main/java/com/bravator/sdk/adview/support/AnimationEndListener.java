package com.bravator.sdk.adview.support;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动画结束后收起指定视图（商标的隐藏内容移出后），包内私有
 */
final class AnimationEndListener implements Animation.AnimationListener {

	private final View view;

	AnimationEndListener(View view) {
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
