/*
 * Builds four entrance and four exit animations once, in the constructor, each lasting 2500 ms and
 * each wrapped in its own AnimationSet. The two lists are paired by index: 0 fade, 1 vertical
 * slide, 2 horizontal slide, 3 zoom. A caller can pick one index to get a matching show and hide.
 * The context is used only for dp-to-pixel conversion and for the screen width, so the slide
 * distances are fixed at construction time.
 */
package com.dranero.escore.sdk.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

/**
 * This class manages the view's animations
 */

public class AnimationFactory {
	
	/**
	 * The animation to show target view, e.g. fade in
	 */
	private ArrayList entranceAnimations = new ArrayList();
	
	/**
	 * The animation to hide target view, e.g. fade out
	 */
	private ArrayList exitAnimations;

	/**
	 * The order of the add calls sets the index pairing between the two lists. Reordering one list
	 * without the other breaks the pairing.
	 */
	public AnimationFactory(Context context) {
		
		// set the animation set
		this.entranceAnimations.add(this.createFadeIn(context));
		// Index 1 pairs with createSlideOutToBottom in exitAnimations.
		this.entranceAnimations.add(this.createSlideInFromBottom(context));
		this.entranceAnimations.add(this.createSlideInFromRight(context));
		this.entranceAnimations.add(this.createZoomIn(context));
		
		this.exitAnimations = new ArrayList();
		this.exitAnimations.add(this.createFadeOut(context));
		this.exitAnimations.add(this.createSlideOutToBottom(context));
		this.exitAnimations.add(this.createSlideOutToLeft(context));
		this.exitAnimations.add(this.createZoomOut(context));
	}
	
	/**
	 * Returns the live list, not a copy, so a caller that changes it changes it for every later
	 * user of this factory.
	 */
	public ArrayList getEntranceAnimations(){
		return this.entranceAnimations;
	}
	
	/**
	 * Create the fade in animation
	 * @param context
	 * @return the fade in animation object
	 */
	public AnimationSet createFadeIn(Context context) {
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(2500);

		// true makes the children share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alpha);

		return animationSet;
	}
	
	/**
	 * Create the fade out animation
	 * @param context
	 * @return the fade out animation object
	 */
	public AnimationSet createFadeOut(Context context) {
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setDuration(2500);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alpha);

		return animationSet;
	}
	
	public ArrayList getExitAnimations(){
		return this.exitAnimations;
	}

	/**
	 * Create the slide in from bottom animation
	 * @param context
	 * @return the slide in from bottom animation object
	 */
	public AnimationSet createSlideInFromBottom(Context context) {
		// Starts 126dp below the view's final position and moves up to it.
		TranslateAnimation slide = new TranslateAnimation(0.0f, 0.0f, DeviceInfo
				.dpToPx(context, 126), 0.0f);
		slide.setDuration(2500);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(slide);

		return animationSet;
	}

	/**
	 * Create the slide out animation, moving 126dp upwards
	 * @param context
	 * @return the slide out animation object
	 */
	public AnimationSet createSlideOutToBottom(Context context) {
		TranslateAnimation slide = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				-DeviceInfo.dpToPx(context,126));
		slide.setDuration(2500);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(slide);

		return animationSet;
	}

	/**
	 * Create the slide in from right animation
	 * @param context
	 * @return the slide in from right animation object
	 */
	public AnimationSet createSlideInFromRight(Context context) {
		// Starts one full screen width to the right, in pixels, and slides into place.
		TranslateAnimation slide = new TranslateAnimation(DeviceInfo
				.getScreenWidth(context), 0.0f, 0.0f, 0.0f);
		slide.setDuration(2500);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(slide);

		return animationSet;
	}

	/**
	 * Create the slide out to left animation
	 * @param context
	 * @return the slide out to left animation object
	 */
	public AnimationSet createSlideOutToLeft(Context context) {
		// Ends one full screen width to the left, so the view leaves the screen completely.
		TranslateAnimation slide = new TranslateAnimation(0.0f, -DeviceInfo
				.getScreenWidth(context), 0.0f, 0.0f);
		slide.setDuration(2500);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(slide);

		return animationSet;
	}

	/**
	 * Create the zoom in animation
	 * @param context
	 * @return the zoom in animation object
	 */
	public AnimationSet createZoomIn(Context context) {
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(2500);

		// The float pivots in this constructor are absolute pixels, so the view shrinks from twice
		// its size toward a point half a pixel from its top-left corner while it fades in.
		ScaleAnimation scale = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f,
				0.5f, 0.5f);
		scale.setDuration(2500);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alpha);
		animationSet.addAnimation(scale);

		return animationSet;
	}
	
	/**
	 * Create the zoom out animation
	 * @param context
	 * @return the zoom out animation object
	 */
	public AnimationSet createZoomOut(Context context) {
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setDuration(2500);

		// Shrinks to zero size toward the top-left corner (pivot 0,0) while fading out, both over
		// the same 2500 ms.
		ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				0.0f, 0.0f);
		scale.setDuration(2500);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alpha);
		animationSet.addAnimation(scale);

		return animationSet;
	}
}
