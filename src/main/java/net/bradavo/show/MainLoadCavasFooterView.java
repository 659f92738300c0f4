/*
 * Draws a footer button made of a left cap, a stretchable center label and a right cap, plus a
 * loading row that can take its place. Six images, a normal and a pressed one for each part, are
 * loaded from classpath resources once in the constructor and swapped on touch. Both areas fill
 * the footer and lie on top of each other; load and complete flip which one is visible, using
 * INVISIBLE so the footer keeps its size. The label's text, size and color change only through the
 * setters.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import net.bradavo.show.util.L;
import net.bradavo.show.util.Util;

public class MainLoadCavasFooterView extends RelativeLayout {

	RelativeLayout leftLayout;
	RelativeLayout rightLayout;
	RelativeLayout btnArea;
	RelativeLayout loadArea;
	TextView textView;
	Context context;
	/**
	 * Normal images for the three parts, applied on every size change and on release.
	 */
	Drawable btnBgL = null;
	Drawable btnBgR = null;
	Drawable btnBgC = null;

	/**
	 * Pressed counterparts, applied on ACTION_DOWN.
	 */
	Drawable btnBgClickL = null;
	Drawable btnBgClickR = null;
	Drawable btnBgClickC = null;

	public MainLoadCavasFooterView(Context context) {
		super(context);
		this.context = context;

		InputStream btnBgStreamL = this.getClass().getResourceAsStream("/net/bradavo/show/assets/footer_btn_left.png");
		btnBgL = new BitmapDrawable(btnBgStreamL);
		InputStream btnBgStreamR = this.getClass().getResourceAsStream("/net/bradavo/show/assets/footer_btn_right.png");
		btnBgR = new BitmapDrawable(btnBgStreamR);
		InputStream btnBgStreamC = this.getClass().getResourceAsStream("/net/bradavo/show/assets/footer_btn_center.png");
		btnBgC = new BitmapDrawable(btnBgStreamC);

		InputStream btnBgStreamClickL = this.getClass().getResourceAsStream("/net/bradavo/show/assets/footer_btn_click_left.png");
		btnBgClickL = new BitmapDrawable(btnBgStreamClickL);
		InputStream btnBgStreamClickR = this.getClass().getResourceAsStream("/net/bradavo/show/assets/footer_btn_click_right.png");
		btnBgClickR = new BitmapDrawable(btnBgStreamClickR);
		InputStream btnBgStreamClickC = this.getClass().getResourceAsStream("/net/bradavo/show/assets/footer_btn_click_center.png");
		btnBgClickC = new BitmapDrawable(btnBgStreamClickC);

		btnArea = new RelativeLayout(context);
		this.addView(btnArea, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// Loading row, invisible at first; load shows it in place of the button area.
		loadArea = new RelativeLayout(context);
		loadArea.setVisibility(View.INVISIBLE);
		loadArea.setPadding(Util.getScreenPixels(context,20),Util.getScreenPixels(context,10),Util.getScreenPixels(context,10),Util.getScreenPixels(context,10));
		this.addView(loadArea, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		ProgressBar pb = new ProgressBar(context);
		// This id lets the caption use RIGHT_OF to sit beside the spinner.
		pb.setId(500001);
		RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(Util.getScreenPixels(context,45),Util.getScreenPixels(context,45));
		pbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pbParams.addRule(RelativeLayout.CENTER_VERTICAL);
		loadArea.addView(pb,pbParams);

		TextView text = new TextView(context);
		text.setPadding(Util.getScreenPixels(context,20),0,0,0);
		text.setTextSize(16);
		text.setTextColor(Color.BLACK);
		text.setText("加载中...");
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		textParams.addRule(RelativeLayout.RIGHT_OF,500001);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		loadArea.addView(text,textParams);

		// Both caps are 24 by 72 scaled units; their ids 100001 and 100002 bound the center label,
		// whose FILL_PARENT width shrinks to the space between them.
		leftLayout = new RelativeLayout(context);
		leftLayout.setId(100001);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(Util.getScreenPixels(context,24), Util.getScreenPixels(context,72));
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btnArea.addView(leftLayout,leftParams);

		rightLayout = new RelativeLayout(context);
		rightLayout.setId(100002);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(Util.getScreenPixels(context,24), Util.getScreenPixels(context,72));
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnArea.addView(rightLayout,rightParams);

		textView = new TextView(context);
		textView.setTextSize(18);
		textView.setTextColor(Color.BLACK);
		textView.setSingleLine();
		textView.setGravity(Gravity.CENTER);
		textView.setText("");
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, Util.getScreenPixels(context,72));
		centerParams.addRule(RelativeLayout.LEFT_OF,100002);
		centerParams.addRule(RelativeLayout.RIGHT_OF,100001);
		btnArea.addView(textView, centerParams);

		// Shows the pressed images on down and the normal ones on up or cancel; returning false
		// lets the touch continue to other handlers.
		btnArea.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {

				L.v("offer",event.getAction());
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					setClickBackground();
					break;

				case MotionEvent.ACTION_UP:
					setNormalBackground();
					break;

				case MotionEvent.ACTION_CANCEL:
					setNormalBackground();
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Applies the normal images each time the footer is resized, including its first layout,
	 * before the superclass handles the change.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		try {
			// Any exception while setting a background is printed and dropped, so a failure leaves
			// the previous images and does not stop the resize.
			leftLayout.setBackgroundDrawable(btnBgL);
			rightLayout.setBackgroundDrawable(btnBgR);
			textView.setBackgroundDrawable(btnBgC);
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setNormalBackground() {
		try {
			leftLayout.setBackgroundDrawable(btnBgL);
			rightLayout.setBackgroundDrawable(btnBgR);
			textView.setBackgroundDrawable(btnBgC);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setClickBackground() {
		try {
			leftLayout.setBackgroundDrawable(btnBgClickL);
			rightLayout.setBackgroundDrawable(btnBgClickR);
			textView.setBackgroundDrawable(btnBgClickC);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A null argument is ignored and the previous text stays.
	 */
	public void setText(CharSequence chars) {
		if(textView != null) {
			if(chars != null) {
				textView.setText(chars);
			}
		}
	}

	public void setTextSize(float size) {
		if(textView != null) {
			textView.setTextSize(size);
		}
	}

	public void setTextColor(int color) {
		if(textView != null) {
			textView.setTextColor(color);
		}
	}

	/**
	 * Shows the spinner and caption and hides the button area; complete restores the button.
	 */
	public void load() {
		btnArea.setVisibility(View.INVISIBLE);
		loadArea.setVisibility(View.VISIBLE);
	}

	public void complete() {
		btnArea.setVisibility(View.VISIBLE);
		loadArea.setVisibility(View.INVISIBLE);
	}
}
