/*
 * TextView drawn as a small rounded, translucent red label on top of a target view. Given a
 * target, it puts that target into a new FrameLayout in the same slot of its parent, or places the
 * container inside a TabWidget's tab, and adds itself there hidden. With no target it is shown at
 * once. show() and hide() set visibility, rebuild the layout params for the chosen corner, and
 * keep the shown flag that isShown() returns.
 */
package com.dranero.escore.recommendwall;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class BadgeView extends TextView {
	
	/**
	 * ARGB colour: alpha 0xCC gives a red that is about 80% opaque.
	 */
	private static final int defaultColor = Color.parseColor("#CCFF0000");
	/**
	 * Static and so shared by every badge; each new badge builds them again, and the last one made
	 * is what all badges hold.
	 */
	private static Animation showAnimation;
	private static Animation hideAnimation;
	
	private Context context;
	private View target;
	/**
	 * Used only when the target is a TabWidget, to pick which tab gets the badge.
	 */
	private int tabIndex;
	
	/**
	 * Corner code read by updateLayoutParams: 1 top-left, 2 top-right, 3 bottom-left, 4
	 * bottom-right, 5 centre; any other value leaves the default gravity and no margins.
	 */
	private int position;
	private int badgeColor;
	/**
	 * Kept apart from View visibility so isShown() reports only what show()/hide() last did.
	 */
	private boolean shown;
	
	private int marginX;
	private int marginY;

	private ShapeDrawable background;

	
	/**
	 * Constructors used for inflation have no target, so the badge appears at once wherever it is
	 * placed.
	 */
	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null, 0);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tabIndex) {
		super(context, attrs, defStyle);
		initBadge(context, target, tabIndex);
	}

	public BadgeView(Context context, View target) {
		this(context, null, android.R.attr.textViewStyle, target, 0);
	}

	private int dpToPx(int dp) {
	    Resources r = getResources();
	    // Converts using the display density and truncates, so 5 dp at density 1.5 gives 7 px.
	    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	    return px;
	}

	private void initBadge(Context context, View target, int tabIndex){
		this.context = context;
		this.target = target;
		this.tabIndex = tabIndex;
		// Defaults: top-right corner, 5 dp margins and the translucent red colour.
		position = 2;
		marginX = marginY = dpToPx(5);
		badgeColor = defaultColor;
		setTypeface(Typeface.DEFAULT_BOLD);
		int px = dpToPx(5);
		setPadding(px, 0, px, 0);
		setTextColor(Color.WHITE);
		showAnimation = new AlphaAnimation(0, 1);
		showAnimation.setInterpolator(new DecelerateInterpolator());
		showAnimation.setDuration(200);
		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setInterpolator(new AccelerateInterpolator());
		hideAnimation.setDuration(200);
		shown = false;
		// A badge with a target starts hidden inside the wrapper; one without a target is shown
		// right away.
		if(this.target != null){
			wrapView(this.target);
		}
		else{
			show();			
		}
	}

	private void wrapView(View target) {
		// The layout params and parent are read before anything moves, because the container takes
		// over the target's slot with those same params.
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewParent oldParent = target.getParent();
		FrameLayout container = new FrameLayout(context);
		// For a TabWidget the badge goes into the tab child at tabIndex, which must be a
		// ViewGroup; the container fills that tab and lies over its contents.
		if (target instanceof TabWidget) {
			this.target = ((TabWidget)target).getChildTabViewAt(tabIndex);
			((ViewGroup)this.target).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			setVisibility(View.GONE);
			container.addView(this);
		}
		else{
			// The target must already have a ViewGroup parent. It is removed before the container
			// goes in at its index, because a view can only have one parent. It is then added back
			// inside the container with default FrameLayout params.
			ViewGroup group = (ViewGroup)oldParent;
			int index = group.indexOfChild(target);
			group.removeView(target);
			group.addView(container, index, lp);
			container.addView(target);
			setVisibility(View.GONE);
			container.addView(this);
			group.invalidate();
		}
	}

	private void showWithAnimation(boolean animation, Animation anim){
		// The rounded background is built once and reused, and it is applied only when no
		// background is set, so one set by the caller or XML is kept.
		if(getBackground() == null){
			if(background == null){
				background = createBackground();
			}
			setBackgroundDrawable(background);
		}
		// The layout params are rebuilt on every show, so changes to margins or position take
		// effect at the next show.
		updateLayoutParams();
		if(animation){
			this.startAnimation(anim);
		}
		setVisibility(View.VISIBLE);
		shown = true;
	}

	private void hideWithAnimation(boolean animation, Animation anim){
		setVisibility(View.GONE);
		if(animation){
			this.startAnimation(anim);
		}
		shown = false;
	}

	private ShapeDrawable createBackground(){
	    // One 8 dp radius is used for all eight values, the x and y radii of each of the four
	    // corners, which gives evenly rounded ends.
	    int r = dpToPx(8);
	    float[] outerR = new float[] {r,r,r,r,r,r,r,r};
	    RoundRectShape rr = new RoundRectShape(outerR, null, null);
	    ShapeDrawable drawable = new ShapeDrawable(rr);
	    drawable.getPaint().setColor(badgeColor);
		return drawable;
	}

	private void updateLayoutParams(){
		// FrameLayout params are used because the badge's parent is always a FrameLayout: the
		// wrapping container, or the layout it is inflated into.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
	    		ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (position) {
		    case 1 :
	    		lp.gravity = Gravity.TOP | Gravity.LEFT;
	    		lp.setMargins(marginX, marginY, 0, 0);
		    	break;
		    case 2 :
	    		lp.gravity = Gravity.TOP | Gravity.RIGHT;
	    		lp.setMargins(0, marginY, marginX, 0);
		        break;
		    case 3 :
	        	lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
	        	lp.setMargins(marginX, 0, 0, marginY);
	            break;
		    case 4 :
	        	lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
	        	lp.setMargins(0, 0, marginX, marginY);
		        break;
		    case 5 :
	        	lp.gravity = Gravity.CENTER;
	        	lp.setMargins(0, 0, 0, 0);
		        break;
	    }
	    setLayoutParams(lp);
	}

	/**
	 * Make the badge visible in the UI.
	 */
	public void show(){
		showWithAnimation(false, null);
	}

	/**
	 * Values are in pixels and take effect only at the next show(), when the layout params are
	 * rebuilt.
	 */
	public void setBadgeMargin(int x, int y){
		marginX = x;
		marginY = y;		
	}
	
	/**
	 * Hide the badge from the UI.
	 */
	public void hide(){
		hideWithAnimation(false, null);
	}

	/**
	 * @return is the badge shown in the UI.
	 */
	@Override
	public boolean isShown(){
		// Returns the flag set by show()/hide(), not View's usual check of this view and its
		// ancestors.
		return shown;
	}
	
}
