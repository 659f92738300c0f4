/*
 * Builds one row of the app list: a full-size RelativeLayout `main` with an icon on the left, a
 * right column with an action button and a small progress label, and a middle column with the app
 * name, one line of detail text and a horizontal progress bar. The constructor creates and places
 * every child, and most start empty or hidden. The public fields let whoever binds data fill or
 * show them later. A touch listener on `main` swaps between two backgrounds read from the jar to
 * give press feedback. The stored "ss" config value decides, once per instance, whether the score
 * text or the description line is the one shown.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import net.bradavo.show.util.L;
import net.bradavo.show.util.Util;

/**
 * 描述: 任务墙列表中的单个应用条目视图
 */
public class MainLoadCavasItemView extends RelativeLayout{

	/**
	 * Assigned from the constructor argument; the constructor itself reads the parameter, not this
	 * field.
	 */
	Context context;
	public MainLoadCavasItemView(Context context) {
		super(context);
		this.context = context;
		main = new RelativeLayout(context);
		main.setPadding(Util.getScreenPixels(context, 10), Util.getScreenPixels(context, 5), Util.getScreenPixels(context, 10), Util.getScreenPixels(context, 3));
		// The images are read from the classpath with getResourceAsStream, so the PNGs must be
		// packaged under /net/bradavo/show/assets/ in the jar. They are not Android resources.
		InputStream listBgStream = this.getClass().getResourceAsStream("/net/bradavo/show/assets/list_bg.png");
		// Each decoded drawable is built once per row; the touch listener below keeps reusing
		// `listBg` and `listBgClick` rather than reading the stream again.
		Drawable listBg = new BitmapDrawable(listBgStream);
		InputStream listBgClickStream = this.getClass().getResourceAsStream("/net/bradavo/show/assets/list_bg_click.png");
		Drawable listBgClick = new BitmapDrawable(listBgClickStream);
		InputStream progressBarStream = this.getClass().getResourceAsStream("/net/bradavo/show/assets/progressbar_empty.png");
		Drawable progressBarBg = new BitmapDrawable(progressBarStream);
		InputStream progressBarFullStream = this.getClass().getResourceAsStream("/net/bradavo/show/assets/progressbar_full.png");
		Drawable progressBarBgFullStream = new BitmapDrawable(progressBarFullStream);
		// Keeps each row at least this tall even when the texts are short or empty.
		main.setMinimumHeight(Util.getScreenPixels(context, 80));
		LayoutParams mainParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(main, mainParams);
		main.setBackgroundDrawable(listBg);
		// On press the row shows the clicked background; on release or cancel it returns to the
		// normal one.
		main.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Passes each raw action code to L.v under the tag "offer".
				L.v("offer", event.getAction());
				switch (event.getAction()) {    
                case MotionEvent.ACTION_DOWN:   
                	main.setBackgroundDrawable(listBgClick);
                    break;    
                case MotionEvent.ACTION_UP:   
                	main.setBackgroundDrawable(listBg);
                    break; 
                case MotionEvent.ACTION_CANCEL:   
                	main.setBackgroundDrawable(listBg);
                    break; 
                }    
				// Returning false leaves the event unconsumed, so click handling on `main` or its
				// parents still runs after the background swap.
				return false;
			}
		});
		iconImage = new ImageView(context);
		// The ids 100001 and 200000 are the anchors that centerParams uses for RIGHT_OF and
		// LEFT_OF. Changing one means changing the matching rule too.
		iconImage.setId(100001);
		LayoutParams leftParams = new LayoutParams(Util.getScreenPixels(context, 55), Util.getScreenPixels(context, 55));
		leftParams.addRule(RelativeLayout.ALIGN_LEFT);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		main.addView(iconImage, leftParams);
		
		RelativeLayout rightArea = new RelativeLayout(context);
		rightArea.setId(200000);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		main.addView(rightArea, rightParams);
		
		
		LinearLayout centerArea = new LinearLayout(context);
		centerArea.setPadding(Util.getScreenPixels(context, 8), Util.getScreenPixels(context, 5), Util.getScreenPixels(context, 5), Util.getScreenPixels(context, 5));
		centerArea.setOrientation(LinearLayout.VERTICAL);
		centerArea.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams centerParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Placed between the icon and the right column, the FILL_PARENT width resolves to the
		// space left between those two anchors.
		centerParams.addRule(RelativeLayout.LEFT_OF, 200000);
		centerParams.addRule(RelativeLayout.RIGHT_OF, 100001);
		centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		main.addView(centerArea, centerParams);
		
		LinearLayout centerTopArea = new LinearLayout(context);
		// The horizontal padding of 5 here and the padding on centerBottomArea are raw pixels,
		// unlike values passed through Util.getScreenPixels.
		centerTopArea.setPadding(5, Util.getScreenPixels(context, 5), 5, 0);
		LayoutParams centerTopParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		centerArea.addView(centerTopArea, centerTopParams);
		
		LinearLayout centerBottomArea = new LinearLayout(context);
		centerBottomArea.setPadding(5, 5, 5, 5);
		LayoutParams centerBottomParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		centerArea.addView(centerBottomArea, centerBottomParams);
		centerBottomArea.setOrientation(LinearLayout.VERTICAL);
		
		// scoreDesArea keeps LinearLayout's default horizontal orientation. It is added before the
		// progress bar, so the detail line sits above the bar in the vertical centerBottomArea.
		scoreDesArea = new LinearLayout(context);
		centerBottomArea.addView(scoreDesArea, centerBottomParams);
		
		appNameText = new TextView(context);
		appNameText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		appNameText.setTextSize(17);
		appNameText.setTextColor(Color.BLACK);
		appNameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		appNameText.setText("");
		LayoutParams centerTopLeftParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		centerTopArea.addView(appNameText, centerTopLeftParams);
		
		scorePayText = new TextView(context);
		scorePayText.setMaxLines(1);
		scorePayText.setSingleLine();
		scorePayText.setTextSize(14);
		scorePayText.setTextColor(Color.GRAY);
		scorePayText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		scorePayText.setText("");
		LayoutParams centerBottomParams2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		scoreDesArea.addView(scorePayText, centerBottomParams2);
		
		desText = new TextView(context);
		desText.setMaxLines(1);
		desText.setSingleLine();
		desText.setTextSize(14);
		desText.setTextColor(Color.GRAY);
		desText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		desText.setText("");
		// The choice is made once, here: a stored "ss" of 1 shows scorePayText, and any other
		// value shows desText. GONE frees the hidden view's space, so the shown one takes the
		// whole line. A later change to "ss" only affects rows built afterwards.
		if(new Config(context).getInt("ss")==1){
			scorePayText.setVisibility(View.VISIBLE);
			desText.setVisibility(View.GONE);
		}else{
			scorePayText.setVisibility(View.GONE);
			desText.setVisibility(View.VISIBLE);
		}
		scoreDesArea.addView(desText, centerBottomParams2);
		
		// Uses the platform horizontal progress style so a percentage can be shown. It stays GONE
		// until a caller makes it visible.
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		LayoutParams centerBottomParams3 = new LayoutParams(LayoutParams.FILL_PARENT, Util.getScreenPixels(context, 15));
		centerBottomArea.addView(progress, centerBottomParams3);
		progress.setVisibility(View.GONE);
		
		actionBtn = new Button(context);
		actionBtn.setTextSize(14);
		// Id 200003 is the anchor that progressText's BELOW rule refers to inside rightArea.
		actionBtn.setId(200003);
		actionBtn.setText("");
		LayoutParams rightCenterParams = new LayoutParams(Util.getScreenPixels(context, 90), Util.getScreenPixels(context, 45));
		rightCenterParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rightArea.addView(actionBtn, rightCenterParams);
		
		progressText = new TextView(context);
		progressText.setVisibility(View.GONE);
		progressText.setMaxLines(1);
		progressText.setSingleLine();
		progressText.setTextSize(10);
		progressText.setTextColor(Color.GRAY);
		progressText.setGravity(Gravity.CENTER);
		// Placeholder text reading "0% downloaded"; the label is hidden until a caller shows it.
		progressText.setText("0%已下载");
		LayoutParams rightCenterBottomParams = new LayoutParams(Util.getScreenPixels(context, 80), LayoutParams.WRAP_CONTENT);
		rightCenterBottomParams.addRule(RelativeLayout.BELOW, 200003);
		// Adds a gap between the button and the label placed below it.
		rightCenterBottomParams.topMargin = Util.getScreenPixels(context, 15);
		rightArea.addView(progressText, rightCenterBottomParams);
		
	}
	
	/**
	 * Every field below is assigned in the constructor, so each is non-null once the row exists.
	 */
	public RelativeLayout main;
	public ImageView iconImage;
	public Button actionBtn;
	public TextView progressText;
	public TextView appNameText;
	public TextView scorePayText;
	public TextView desText;
	public ProgressBar progress;
	public LinearLayout scoreDesArea;
	
	
}
