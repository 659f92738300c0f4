/*
 * Builds the offer-wall screen: a top bar holding a back button, a centred title and a score
 * label, and below it a grey column with a two-line separator, an empty-state area and the app
 * ListView. The ListView carries a non-selectable "更 多 推 荐" footer. The constructor leaves the
 * title and score blank on an orange bar; refreshTitle must be called to fill them from Config and
 * ScoreManager and to apply the stored theme. The list is wired to the empty area through
 * setEmptyView, so the loading spinner shows until an adapter with items is attached.
 * setFooterViewEnable lets callers hide or restore the footer.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import net.bradavo.show.util.Util;

/**
 * 描述: 任务墙主界面，包含标题栏与应用列表
 */
public class MainLoadCavasView extends RelativeLayout {
	
	/**
	 * Kept for refreshTitle, which builds a new Config and ScoreManager from it on each call.
	 */
	Context context;
	public MainLoadCavasView(Context context) {
		super(context);
		this.context = context;
		topLayout = new RelativeLayout(context);
		topLayout.setBackgroundColor(Color.BLACK);
		topLayout.setPadding(Util.getScreenPixels(context, 2), 0, Util.getScreenPixels(context, 10), 0);
		// Id 100001 is the anchor for mainParams' BELOW rule, which keeps the list area under the
		// bar.
		topLayout.setId(100001);
		LayoutParams topParams = new LayoutParams(LayoutParams.FILL_PARENT, Util.getScreenPixels(context, 50));
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Orange is only the starting look; refreshTitle replaces it according to the stored "cs"
		// value.
		InputStream titleBgStream = this.getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_orange.png");
		Drawable titleBg = new BitmapDrawable(titleBgStream);
		topLayout.setBackgroundDrawable(titleBg);
		this.addView(topLayout, topParams);
		
		
		backBtn = new Button(context);
		backBtn.setGravity(Gravity.CENTER);
		backBtn.setId(200002);
		backBtn.setText("");
		InputStream backBtnStream1 = this.getClass().getResourceAsStream("/net/bradavo/show/assets/exit_normal.png");
		// Both drawables are final so the anonymous touch listener can capture them.
		final Drawable backBtn1 = new BitmapDrawable(backBtnStream1);
		InputStream backBtnStream2 = this.getClass().getResourceAsStream("/net/bradavo/show/assets/exit_click.png");
		final Drawable backBtn2 = new BitmapDrawable(backBtnStream2);
		backBtn.setBackgroundDrawable(backBtn1);
		// Press shows the clicked image, and release or cancel restores the normal one.
		backBtn.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
				// Returning false keeps the event unconsumed, so a click listener set on backBtn
				// elsewhere still fires.
				return false;
			}
		});
		LayoutParams topLeftParams = new LayoutParams(Util.getScreenPixels(context, 75), Util.getScreenPixels(context, 80));
		topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		topLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		topLayout.addView(backBtn, topLeftParams);
		
		scoreText = new TextView(context);
		scoreText.setTextSize(16);
		scoreText.setTextColor(Color.WHITE);
		scoreText.setGravity(Gravity.CENTER);
		scoreText.setId(200001);
		scoreText.setText("");
		LayoutParams topRightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Util.getScreenPixels(context, 40));
		topRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		topRightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		topLayout.addView(scoreText, topRightParams);
		
		titleText = new TextView(context);
		titleText.setTextColor(Color.rgb(238, 238, 238));
		titleText.setTextSize(18);
		titleText.setGravity(Gravity.CENTER);
		titleText.setId(200003);
		titleText.setText("");
		// Full width with centre gravity keeps the title centred on the whole bar, whatever widths
		// the back button and score take up.
		LayoutParams topCenterParams = new LayoutParams(LayoutParams.FILL_PARENT, Util.getScreenPixels(context, 40));
		topCenterParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		topLayout.addView(titleText, topCenterParams);
		
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.rgb(238, 238, 238));
		LayoutParams mainParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		mainParams.addRule(RelativeLayout.BELOW, 100001);
		this.addView(mainLayout, mainParams);
		
		// Both 1-pixel strips share one LayoutParams; their two grey shades give a two-tone
		// separator under the bar.
		LayoutParams lineParams = new LayoutParams(LayoutParams.FILL_PARENT, Util.getScreenPixels(context, 1));
		LinearLayout line1 = new LinearLayout(context);
		line1.setBackgroundColor(Color.rgb(170, 170, 170));
		RelativeLayout line2 = new RelativeLayout(context);
		line2.setBackgroundColor(Color.LTGRAY);
		mainLayout.addView(line1, lineParams);
		mainLayout.addView(line2, lineParams);
		
		listView = new ListView(context);
		// A cache colour hint of 0 (transparent) lets the light grey background show through while
		// the list scrolls.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(2);
		listView.setDivider(null);
		listView.setFadingEdgeLength(0);
		footerView = new MainLoadCavasFooterView(context);
		footerView.setText("更 多 推 荐");
		// The footer is added here, before any adapter is set. Passing false makes it not
		// selectable, so taps on it do not act as item clicks.
		listView.addFooterView(footerView, null, false);
		
		// The spinner is visible at first while both texts are GONE. Callers switch to emptyText
		// or emptyErrorText once loading ends without items.
		LinearLayout emptyArea = new LinearLayout(context);
		emptyArea.setGravity(Gravity.CENTER);
		emptyArea.setOrientation(LinearLayout.HORIZONTAL);
		emptyProgress = new ProgressBar(context);
		emptyText = new TextView(context);
		emptyText.setTextColor(Color.rgb(170, 170, 170));
		emptyText.setTextSize(18);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setVisibility(View.GONE);
		// Reads "No suitable apps for you right now, please try again later."
		emptyText.setText("暂时没有适合您的应用，请稍后再试！");
		emptyErrorText = new TextView(context);
		emptyErrorText.setTextColor(Color.BLUE);
		emptyErrorText.setTextSize(18);
		emptyErrorText.setGravity(Gravity.CENTER);
		emptyErrorText.setVisibility(View.GONE);
		emptyArea.addView(emptyProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		emptyArea.addView(emptyText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		emptyArea.addView(emptyErrorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LayoutParams emptyParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		emptyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLayout.addView(emptyArea, emptyParams);
		
		// ListView hides itself and shows emptyArea whenever it has no adapter or an empty one,
		// and swaps back once items exist, so the spinner shows from construction.
		listView.setEmptyView(emptyArea);

		LayoutParams mainCenterParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mainLayout.addView(listView, mainCenterParams);
		

	}
	
	/**
	 * All assigned in the constructor; public so the hosting code can set text, listeners and the
	 * adapter directly.
	 */
	public TextView scoreText;
	public Button backBtn;
	public TextView titleText;
	public ListView listView;
	public MainLoadCavasFooterView footerView;
	public RelativeLayout topLayout;
	public ProgressBar emptyProgress;
	public TextView emptyText;
	public TextView emptyErrorText;
	
	/**
	 * 描述: 刷新标题栏的标题、积分显示和主题
	 * 返回类型: void
	 */
	public void refreshTitle() {
		Config config = new Config(context);
		titleText.setText(config.getString("tit"));
		int score = 0;
		ScoreManager scoreManager = new ScoreManager(context);
		// DataLoader.serverID picks the score source: 0 reads getScore, 4 reads getYJFScore, and
		// any other value leaves the score at 0.
		if(DataLoader.serverID==0){
			score = scoreManager.getScore();
		}else if(DataLoader.serverID==4){
			score = scoreManager.getYJFScore();
		}
		String unit = config.getString("sn");
		// For a score of 120, the digits "120" (indices 0–3) get the 16-size span. The rest, the
		// space plus the unit from "sn", gets the 12-size span, so the number stands out from its
		// unit.
		String tmpSocre = score + " " + unit;
        Spannable WordtoSpan = new SpannableString(tmpSocre);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(Util.getScreenPixels(context, 16)), 0, ("" + score).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(Util.getScreenPixels(context, 12)), ("" + score).length(), tmpSocre.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        scoreText.setText(WordtoSpan);
        int cs = config.getInt("cs");
        // Values 1–6 match the theme constants in MainLoadCavasManager, and each sets a bar
        // background plus a text colour. Any other value matches no case and leaves the current
        // background and colours unchanged.
        switch (cs) {
		case MainLoadCavasManager.OFFER_TITLE_THEME_ORANGE:
			InputStream titleBgStream1 = this.getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_orange.png");
			Drawable titleBg1 = new BitmapDrawable(titleBgStream1);
			topLayout.setBackgroundDrawable(titleBg1);
			titleText.setTextColor(Color.WHITE);
			scoreText.setTextColor(Color.WHITE);
			break;
		case MainLoadCavasManager.OFFER_TITLE_THEME_YELLOW:
			InputStream titleBgStream2 = this.getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_yellow.png");
			Drawable titleBg2 = new BitmapDrawable(titleBgStream2);
			topLayout.setBackgroundDrawable(titleBg2);
			titleText.setTextColor(Color.BLACK);
			scoreText.setTextColor(Color.BLACK);
			break;
		case MainLoadCavasManager.OFFER_TITLE_THEME_GREEN:
			InputStream titleBgStream3 = this.getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_green.png");
			Drawable titleBg3 = new BitmapDrawable(titleBgStream3);
			topLayout.setBackgroundDrawable(titleBg3);
			titleText.setTextColor(Color.WHITE);
			scoreText.setTextColor(Color.WHITE);
			break;
		case MainLoadCavasManager.OFFER_TITLE_THEME_BLUE:
			InputStream titleBgStream4 = this.getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_blue.png");
			Drawable titleBg4 = new BitmapDrawable(titleBgStream4);
			topLayout.setBackgroundDrawable(titleBg4);
			titleText.setTextColor(Color.WHITE);
			scoreText.setTextColor(Color.WHITE);
			break;
		case MainLoadCavasManager.OFFER_TITLE_THEME_BLACK:
			InputStream titleBgStream5 = this.getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_black.png");
			Drawable titleBg5 = new BitmapDrawable(titleBgStream5);
			topLayout.setBackgroundDrawable(titleBg5);
			titleText.setTextColor(Color.WHITE);
			scoreText.setTextColor(Color.WHITE);
			break;
		case MainLoadCavasManager.OFFER_TITLE_THEME_GRAY:
			InputStream titleBgStream6 = this.getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_gray.png");
			Drawable titleBg6 = new BitmapDrawable(titleBgStream6);
			topLayout.setBackgroundDrawable(titleBg6);
			titleText.setTextColor(Color.BLACK);
			scoreText.setTextColor(Color.BLACK);
			break;
		}
        // The score shows only when the stored "ss" is 1 and the static
        // MainLoadCavasManager.scoreVisibile flag is true. INVISIBLE keeps its space in the bar.
        if(config.getInt("ss")==1&&MainLoadCavasManager.scoreVisibile){
        	scoreText.setVisibility(View.VISIBLE);
        }else{
        	scoreText.setVisibility(View.INVISIBLE);
        }
	}
	
	/**
	 * Enabling removes the footer before adding it again, so repeated calls leave exactly one
	 * footer. Disabling a footer that is already gone just has removeFooterView return false.
	 */
	public void setFooterViewEnable(boolean enable){
		if(enable){
			listView.removeFooterView(footerView);
			listView.addFooterView(footerView, null, false);
		}else{
			listView.removeFooterView(footerView);
		}
	}
	

}
