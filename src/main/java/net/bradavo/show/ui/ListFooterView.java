/*
 * Builds a footer row in code, with a left frame that holds an arrow image over a hidden progress
 * spinner, and black centered tip text across the row. The fields keep the image, spinner and text
 * for later changes, because the constructor sets no image or text.
 */
package net.bradavo.show.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.bradavo.show.util.Util;

public class ListFooterView extends LinearLayout{
	
	Context context;
	ProgressBar progressBar;
	ImageView arrowImage ;
	TextView tipText ;
	
	public ListFooterView(Context context) {
		super(context);
		this.context = context;
		RelativeLayout ls = new RelativeLayout(context);
		FrameLayout fs = new FrameLayout(context);
		fs.setId(100001);
		
		arrowImage = new ImageView(context);
		progressBar = new ProgressBar(context);
		// Hidden at start, so only the arrow shows in the frame until the spinner is made visible.
		progressBar.setVisibility(View.GONE);
		fs.addView(arrowImage);
		fs.addView(progressBar);
		
		tipText = new TextView(context);
		tipText.setTextColor(Color.BLACK);
		tipText.setGravity(Gravity.CENTER);
		tipText.setTextSize(16);
		RelativeLayout.LayoutParams reps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		reps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Util.getScreenPixels(context, 20) supplies the frame's left margin.
		reps.leftMargin = Util.getScreenPixels(context, 20);
		ls.addView(fs,reps);
		// The text fills the whole row and centers by gravity, so it lies over the frame rather
		// than beside it.
		RelativeLayout.LayoutParams rep = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		rep.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ls.addView(tipText,rep);
		LinearLayout.LayoutParams el = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		this.addView(ls,el);
	}
	
}
