/*
 * Builds, entirely in code, a screen with a fixed header bar and a scrolling detail area, then
 * lets callers restyle the header and switch a bottom gallery section on or off. The constructor
 * creates every child view and layout parameter and loads the header and back-button images from
 * classpath resources. The header (id 100001) anchors the scrolling column beneath it.
 * refreshTitle reads the title, score suffix, color scheme and score flag afresh on each call, so
 * callers run it again after those values change. The gallery block starts GONE and appears only
 * through showGallery.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;

import net.bradavo.show.util.Util;

/**
 * Keeps references to the views that the later methods change: the header pieces restyled by
 * refreshTitle, the download button updated by refreshDownloadBtn, and the gallery container
 * toggled by showGallery and hideGallery.
 */
public class MainLoadCavasDetailView extends RelativeLayout {

	/**
	 * Public, and the constructor only wires its pressed/normal image swap and leaves its text
	 * empty; it sets no click action here.
	 */
	public Button backBtn;
	public TextView titleText;
	public TextView scoreText;
	/**
	 * Header bar with id 100001; refreshTitle replaces its background according to the color
	 * scheme.
	 */
	RelativeLayout topLayout;
	/**
	 * Wraps the separator strips and the gallery; while GONE it takes no layout space in the
	 * scroll content.
	 */
	LinearLayout contentBottomLayout;

	ImageView iconImage;
	TextView appNameText;
	TextView scorePayText;
	MyButton downloadBtn;
	TextView descText;
	Gallery gallery;
	LinearLayout iconLinear;
	Context context;

	public MainLoadCavasDetailView(Context context) {
		super(context);
		this.context = context;

		topLayout = new RelativeLayout(context);
		// Padding of 2 scaled units on the left and 10 on the right keeps the back button close to
		// the edge and gives the score text a margin.
		topLayout.setPadding(Util.getScreenPixels(context,2), 0, Util.getScreenPixels(context,10), 0);
		// This id is the anchor for the BELOW rule that places the scrolling column under the
		// header.
		topLayout.setId(100001);
		
		// Default orange header image; refreshTitle may swap it for another scheme's image.
		InputStream titleBgStream = this.getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_orange.png");
		BitmapDrawable titleBg = new BitmapDrawable(titleBgStream);
		topLayout.setBackgroundDrawable(titleBg);

		RelativeLayout.LayoutParams topLaout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, Util.getScreenPixels(context,50));
		topLaout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.addView(topLayout, topLaout);

		backBtn = new Button(context);
		backBtn.setTextColor(0xffbbbbbb);
		backBtn.setGravity(Gravity.CENTER);
		backBtn.setId(200001);
		backBtn.setText("");
		InputStream backBtnStream1 = this.getClass().getResourceAsStream("/net/bradavo/show/assets/back_normal.png");
		final BitmapDrawable backBtn1 = new BitmapDrawable(backBtnStream1);
		InputStream backBtnStream2 = this.getClass().getResourceAsStream("/net/bradavo/show/assets/back_click.png");
		final BitmapDrawable backBtn2 = new BitmapDrawable(backBtnStream2);
		backBtn.setBackgroundDrawable(backBtn1);
		// Swaps to the pressed image on down and back on up or cancel; returning false hands the
		// event on to the button's own handling, so a click listener set elsewhere still fires.
		backBtn.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:
					backBtn.setBackgroundDrawable(backBtn2);
					break;
					
				case MotionEvent.ACTION_UP:
					backBtn.setBackgroundDrawable(backBtn1);
					break;

				case MotionEvent.ACTION_CANCEL:
					backBtn.setBackgroundDrawable(backBtn1);
					break;
				}
				return false;
			}
		});
		// The button is 75 by 80 scaled units, taller than the 50-unit header, pinned left and
		// centered vertically.
		RelativeLayout.LayoutParams backBtne = new RelativeLayout.LayoutParams(Util.getScreenPixels(context,75), Util.getScreenPixels(context,80));
		backBtne.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backBtne.addRule(RelativeLayout.CENTER_VERTICAL);
		topLayout.addView(backBtn, backBtne);

		// Right-aligned score label; refreshTitle fills it with a two-size span and controls
		// whether it shows.
		scoreText = new TextView(context);
		scoreText.setTextSize(16);
		scoreText.setTextColor(Color.WHITE);
		scoreText.setGravity(Gravity.CENTER);
		scoreText.setId(200002);
		scoreText.setText("");
		RelativeLayout.LayoutParams scoreTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.getScreenPixels(context,40));
		scoreTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		scoreTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		topLayout.addView(scoreText, scoreTextParams);

		titleText = new TextView(context);
		titleText.setTextColor(0xffeeeeee);
		titleText.setTextSize(18);
		titleText.setGravity(Gravity.CENTER);
		titleText.setId(200003);
		titleText.setText("");
		// Full width with centered text, so the title stays in the middle of the bar whatever the
		// button and score widths; being added last, it is drawn above them.
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, Util.getScreenPixels(context,40));
		titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		topLayout.addView(titleText, titleTextParams);

		// Column holding two 1-unit divider lines in different grays, followed by the scroll view.
		LinearLayout mainLayout2 = new LinearLayout(context);
		mainLayout2.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams mainLayout2Params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(mainLayout2, mainLayout2Params);

		// One shared 1-unit-high params object, used for both header dividers and for the divider
		// inside the content.
		RelativeLayout.LayoutParams einLay = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, Util.getScreenPixels(context,1));

		LinearLayout line1 = new LinearLayout(context);
		line1.setBackgroundColor(Color.rgb(170, 170, 170));
		RelativeLayout line2 = new RelativeLayout(context);
		line2.setBackgroundColor(Color.rgb(204, 204, 204));
		mainLayout2.addView(line1, einLay);
		mainLayout2.addView(line2, einLay);

		final ScrollView mainLayout = new ScrollView(context);
		mainLayout.setBackgroundColor(0xffeeeeee);
		// Passes each touch straight to the scroll view's onTouchEvent and returns false, so
		// normal dispatch continues afterward.
		mainLayout.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mainLayout.onTouchEvent(event);				
				return false;
			}		
		});
		
		// the params of mainLayout2 are reused for the scroll view
		mainLayout2Params.addRule(RelativeLayout.BELOW, 100001);
		// Adding BELOW to that shared object changes the params mainLayout2 already holds in this
		// RelativeLayout, which places the whole column under the header with id 100001.
		mainLayout2.addView(mainLayout, mainLayout2Params);

		LinearLayout mainLayout3 = new LinearLayout(context);
		mainLayout3.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams mainLayout3Params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainLayout.addView(mainLayout3, mainLayout3Params);

		// Upper content stack from top to bottom: 5-unit transparent spacer, icon-and-name area,
		// 10-unit spacer, 1-unit gray rule, download button row, description row.
		LinearLayout contentTopLayout = new LinearLayout(context);
		contentTopLayout.setOrientation(LinearLayout.VERTICAL);
		contentTopLayout.setPadding(Util.getScreenPixels(context,10), 5, Util.getScreenPixels(context,10), 5);
		contentBottomLayout = new LinearLayout(context);
		contentBottomLayout.setOrientation(LinearLayout.VERTICAL);
		// This first object sizes the two halves of mainLayout3; the variable is then reassigned
		// to a new object with top and bottom margins for the inner rows.
		RelativeLayout.LayoutParams mainParams2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mainLayout3.addView(contentTopLayout, mainParams2);
		mainLayout3.addView(contentBottomLayout, mainParams2);

		RelativeLayout topArea = new RelativeLayout(context);
		topArea.setPadding(Util.getScreenPixels(context,0), Util.getScreenPixels(context,0), Util.getScreenPixels(context,0), Util.getScreenPixels(context,0));
		mainParams2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, unlike the scaled sizes used elsewhere.
		mainParams2.topMargin = 5;
		mainParams2.bottomMargin = 5;
		LinearLayout line = new LinearLayout(context);
		line.setBackgroundColor(0xffbbbbbb);
		RelativeLayout.LayoutParams linep = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, Util.getScreenPixels(context,5));
		RelativeLayout.LayoutParams linep2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, Util.getScreenPixels(context,10));
		LinearLayout line3 = new LinearLayout(context);
		line3.setBackgroundColor(0x0);
		LinearLayout line4 = new LinearLayout(context);
		line4.setBackgroundColor(0x0);

		LinearLayout centerLayout = new LinearLayout(context);
		centerLayout.setPadding(Util.getScreenPixels(context,0), Util.getScreenPixels(context,3), Util.getScreenPixels(context,0), 0);

		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setPadding(Util.getScreenPixels(context,5), 0, Util.getScreenPixels(context,5), Util.getScreenPixels(context,5));

		contentTopLayout.addView(line3, linep);
		contentTopLayout.addView(topArea, mainParams2);
		contentTopLayout.addView(line4, linep2);
		contentTopLayout.addView(line, einLay);
		contentTopLayout.addView(centerLayout, mainParams2);
		contentTopLayout.addView(bottomLayout, mainParams2);

		iconImage = new ImageView(context);
		// Shares the header's id, but RelativeLayout resolves rules only among its own children,
		// so inside topArea the RIGHT_OF rule of topArea2 refers to this icon.
		iconImage.setId(100001);
		// Square 55-unit icon, vertically centered within topArea.
		RelativeLayout.LayoutParams iconImageParams = new RelativeLayout.LayoutParams(Util.getScreenPixels(context,55), Util.getScreenPixels(context,55));
		iconImageParams.addRule(RelativeLayout.ALIGN_LEFT);
		iconImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		topArea.addView(iconImage, iconImageParams);

		LinearLayout topArea2 = new LinearLayout(context);
		topArea2.setPadding(Util.getScreenPixels(context,8), Util.getScreenPixels(context,5), Util.getScreenPixels(context,5), Util.getScreenPixels(context,0));
		topArea2.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams topArea2Params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		topArea2Params.addRule(RelativeLayout.RIGHT_OF, 100001);
		topArea2Params.addRule(RelativeLayout.CENTER_VERTICAL);
		topArea2Params.leftMargin = 5;
		topArea.addView(topArea2, topArea2Params);

		appNameText = new TextView(context);
		appNameText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		appNameText.setTextSize(17);
		appNameText.setTextColor(Color.BLACK);
		appNameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		appNameText.setText("");
		RelativeLayout.LayoutParams topArea2Params1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		topArea2.addView(appNameText, topArea2Params1);

		scorePayText = new TextView(context);
		// Single line, so a long score or price string is cut off instead of growing the name
		// area.
		scorePayText.setSingleLine();
		scorePayText.setTextSize(14);
		scorePayText.setTextColor(Color.GRAY);
		scorePayText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		scorePayText.setText("");
		RelativeLayout.LayoutParams topArea2Params2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		topArea2.addView(scorePayText, topArea2Params2);

		// Full-width download button; its look is changed later through refreshDownloadBtn.
		downloadBtn = new MyButton(context);
		downloadBtn.setText("");
		downloadBtn.setTextColor(Color.WHITE);
		downloadBtn.setTextSize(17);
		RelativeLayout.LayoutParams downloadBtnParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		centerLayout.addView(downloadBtn, downloadBtnParams);

		descText = new TextView(context);
		descText.setTextSize(16);
		descText.setTextColor(Color.GRAY);
		descText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		descText.setText("");
		RelativeLayout.LayoutParams descTextParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		bottomLayout.addView(descText, descTextParams);

		// Gallery with zero spacing, set inside a gray box with 5-unit vertical padding and placed
		// below three 2-pixel separator strips in light, dark and mid gray.
		gallery = new Gallery(context);
		gallery.setBackgroundColor(0xffaaaaaa);
		gallery.setGravity(Gravity.CENTER);
		gallery.setSpacing(0);
		gallery.setPadding(Util.getScreenPixels(context,0), Util.getScreenPixels(context,0), Util.getScreenPixels(context,0), Util.getScreenPixels(context,0));
		LinearLayout linex1 = new LinearLayout(context);
		linex1.setBackgroundColor(0xffcccccc); 
		LinearLayout linex2 = new LinearLayout(context);
		linex2.setBackgroundColor(0xff777777);
		LinearLayout linex3 = new LinearLayout(context);
		linex3.setBackgroundColor(0xff999999);

		contentBottomLayout.addView(linex1, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 2));
		contentBottomLayout.addView(linex2, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 2));
		contentBottomLayout.addView(linex3, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 2));
		LinearLayout linear = new LinearLayout(context);
		linear.setBackgroundColor(0xffaaaaaa);
		linear.setPadding(Util.getScreenPixels(context,0), Util.getScreenPixels(context,5), Util.getScreenPixels(context,0), Util.getScreenPixels(context,5));
		linear.setGravity(Gravity.CENTER);
		linear.addView(gallery, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		contentBottomLayout.addView(linear, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// Hidden from the start, so the scroll content ends after the description until
		// showGallery runs.
		contentBottomLayout.setVisibility(View.GONE);
	}

	/**
	 * Makes the separators and gallery take space again; hideGallery reverses this. Neither method
	 * touches the gallery's items.
	 */
	public void showGallery() {
		contentBottomLayout.setVisibility(View.VISIBLE);
	}

	public void hideGallery() {
		contentBottomLayout.setVisibility(View.GONE);
	}

	/**
	 * Creates new Config and ScoreManager instances on each call, then sets, in order, the title
	 * text, the score span, the header colors and the score visibility.
	 */
	public void refreshTitle() {

		Config config = new Config(context);
		titleText.setText(config.getString("tit"));

		ScoreManager scoreManager = new ScoreManager(context);
		int score = scoreManager.getScore();
		String sn = config.getString("sn");
		// For example, with score 120 and suffix pts, str is "120 pts": characters 0 to 3 get the
		// larger span and characters 3 to 7, the space and suffix, get the smaller one.
		String str = score + " " + sn;
		Spannable WordtoSpan = new SpannableString(str);
		// AbsoluteSizeSpan with one argument reads its size in pixels, so both sizes are taken
		// from Util.getScreenPixels.
		WordtoSpan.setSpan(new AbsoluteSizeSpan(Util.getScreenPixels(context,16)), 0, ("" + score).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new AbsoluteSizeSpan(Util.getScreenPixels(context,12)), ("" + score).length(), str.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		scoreText.setText(WordtoSpan);

		// Schemes 1 to 6 each pick a header image and text color: black text on yellow and gray,
		// white on the rest. Any other value leaves the current background and colors unchanged.
		int cs = config.getInt("cs");
		switch(cs) {

		case 1: {
			InputStream titleBgStream = this.getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_orange.png");
			BitmapDrawable titleBg = new BitmapDrawable(titleBgStream);
			topLayout.setBackgroundDrawable(titleBg); 
			titleText.setTextColor(0xffffffff);
			scoreText.setTextColor(0xffffffff);
		}
		break;

		case 2: {
			InputStream titleBgStream = this.getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_yellow.png");
			BitmapDrawable titleBg = new BitmapDrawable(titleBgStream);
			topLayout.setBackgroundDrawable(titleBg);
			titleText.setTextColor(0xff000000);
			scoreText.setTextColor(0xff000000);
		}
		break;

		case 3: {
			InputStream titleBgStream = this.getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_green.png");
			BitmapDrawable titleBg = new BitmapDrawable(titleBgStream);
			topLayout.setBackgroundDrawable(titleBg); 
			titleText.setTextColor(0xffffffff);
			scoreText.setTextColor(0xffffffff);
		}
		break;

		case 4: {
			InputStream titleBgStream = this.getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_blue.png");
			BitmapDrawable titleBg = new BitmapDrawable(titleBgStream);
			topLayout.setBackgroundDrawable(titleBg); 
			titleText.setTextColor(0xffffffff);
			scoreText.setTextColor(0xffffffff);
		}
		break;

		case 5: {
			InputStream titleBgStream = this.getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_black.png");
			BitmapDrawable titleBg = new BitmapDrawable(titleBgStream);
			topLayout.setBackgroundDrawable(titleBg); 
			titleText.setTextColor(0xffffffff);
			scoreText.setTextColor(0xffffffff);
		}
		break;

		case 6: {
			InputStream titleBgStream = this.getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_gray.png");
			BitmapDrawable titleBg = new BitmapDrawable(titleBgStream);
			topLayout.setBackgroundDrawable(titleBg); 
			titleText.setTextColor(0xff000000);
			scoreText.setTextColor(0xff000000);
		}
		break;
		}

		// The score shows only when the "ss" setting is 1 and the manager's static flag is set;
		// INVISIBLE rather than GONE keeps its slot in the header.
		if(config.getInt("ss") == 1 && MainLoadCavasManager.scoreVisibile) {
			scoreText.setVisibility(View.VISIBLE);
		} else {
			scoreText.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Forwards both values unchanged to the download button's refreshBackground.
	 */
	public void refreshDownloadBtn(int action, int asize) {
		downloadBtn.refreshBackground(action, asize);
	}

}
