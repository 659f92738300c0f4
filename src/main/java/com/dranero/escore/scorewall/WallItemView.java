/*
 * Builds one ad row in code as a horizontal strip 65dp high. It holds a 64dp icon column, a text
 * column that takes the remaining width, and a 100dp column with a price line above a small
 * button. The constructor does all the work through buildLayout, and the content views are public
 * so the caller can set their text and images. The row adds no listeners of its own.
 */
package com.dranero.escore.scorewall;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 展现每一条广告的容器
 */
public class WallItemView extends LinearLayout 
{
	// 图标
	public ImageView icon;
	
	/**
	 * The only child of this view; it holds the three columns.
	 */
	public LinearLayout root;
	
	// 标题
	public TextView titleText;
	
	// 第二行
	public TextView subtitleText;
	
	/**
	 * Sits above actionButton in the right-hand column.
	 */
	public TextView priceText;
	
	// 右边按钮
	public Button actionButton;
	
	// 左边图标容器
	private LinearLayout iconContainer;
	
	// 第一行，第二行
	private LinearLayout textContainer;
	
	// 右边容器
	private LinearLayout priceContainer;
	
	
	public WallItemView(Context context)
	{
		super(context);
		
		
    	buildLayout(context);
	}

	
	private void buildLayout(Context context)
	{
		// 初始化root容器
		root = new LinearLayout(context);
		// The height is fixed at 65dp. A 50dp icon with 7dp top and bottom margins needs 64dp, so
		// the icon fits.
		root.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
				DeviceInfo.dpToPx(context, 65)));
		root.setOrientation(LinearLayout.HORIZONTAL);
		
		PlaceholderView preFiller = new PlaceholderView(this, context);
		
		List commons = new ArrayList();
				
		// Backgrounds and images come from ImageLoader.fetchDrawable by asset file name.
		root.setBackgroundDrawable(ImageLoader.fetchDrawable("wall_list_down.png"));
		
		// 图像部分		
		icon = new ImageView(context);
		LinearLayout.LayoutParams iconParams = new LayoutParams(DeviceInfo.dpToPx(context, 50), DeviceInfo.dpToPx(context, 50));
		iconParams.topMargin = DeviceInfo.dpToPx(context, 7);
		iconParams.leftMargin = DeviceInfo.dpToPx(context, 14);
		iconParams.bottomMargin = DeviceInfo.dpToPx(context, 7);
		icon.setLayoutParams(iconParams);
		icon.setBackgroundDrawable(ImageLoader.fetchDrawable("icon_default.png"));
		
		
		// -- create icon placeholder
		iconContainer = new LinearLayout(context);
		// The column is 64dp wide, exactly the 14dp left margin plus the 50dp icon, and its
		// contents are centred.
		LayoutParams paramIC = new LayoutParams(DeviceInfo.dpToPx(context, 64),
				LayoutParams.FILL_PARENT);
		iconContainer.setLayoutParams(paramIC);
		iconContainer.setGravity(Gravity.CENTER);
		
		
		// 加入图像部分
		iconContainer.addView(icon);
		// Index 0 here and getChildCount for the later columns give a left-to-right order of icon,
		// text, price.
		root.addView(iconContainer, 0); // 居左

		
		// 标题		
		titleText = new TextView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.topMargin = DeviceInfo.dpToPx(context, 7);
		titleParams.leftMargin = DeviceInfo.dpToPx(context, 12);
		titleParams.rightMargin = DeviceInfo.dpToPx(context, 10);
		titleText.setLayoutParams(titleParams);
		
		titleText.setTextColor(0xFF5C5A5A);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		
		titleText.getPaint().setFakeBoldText(true);
		titleText.setSingleLine();
		// MARQUEE with a repeat limit of -1 scrolls a long title forever, but the platform
		// animates it only while the view is selected. Otherwise the title is simply truncated on
		// its single line.
		titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleText.setMarqueeRepeatLimit(-1);
		// Id 1001 is the anchor that the subtitle's BELOW rule points to.
		titleText.setId(1001);
		
		
		// description
		subtitleText = new TextView(context);
		
		RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The anchor refers to titleText's id set just above, so the id must be assigned before
		// the layout is shown.
		subtitleParams.addRule(RelativeLayout.BELOW, 1001);
		
		
		subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		subtitleParams.topMargin = DeviceInfo.dpToPx(context, 0);
		subtitleParams.leftMargin = DeviceInfo.dpToPx(context, 12);
		subtitleParams.rightMargin = DeviceInfo.dpToPx(context, 10);
		subtitleText.setLayoutParams(subtitleParams);
		
		
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		
		subtitleText.setId(1002);
		// Subtitle uses dark red (0xFFA60000), unlike the grey title and price.
		subtitleText.setTextColor(0xFFA60000);
		
		// 标题/子标题部分
		textContainer = new LinearLayout(context);
		LayoutParams paramTC = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Weight 1 lets the text column take whatever width is left after the fixed 64dp and 100dp
		// columns.
		paramTC.weight = 1;
		paramTC.leftMargin = DeviceInfo.dpToPx(context, 12);
		paramTC.topMargin = DeviceInfo.dpToPx(context, 7);
		textContainer.setLayoutParams(paramTC);
		textContainer.addView(titleText);
		textContainer.addView(subtitleText);
		// Vertical orientation stacks the title above the subtitle.
		textContainer.setOrientation(VERTICAL);
		root.addView(textContainer, root.getChildCount());
		
		
		
		// 价格		
		priceText = new TextView(context);
		actionButton = new Button(context);
		priceText.setTextColor(0xFF626264);
		priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		// A 75dp width plus a 25dp left margin fills the 100dp right-hand column exactly.
		LinearLayout.LayoutParams priceParams = new LayoutParams(DeviceInfo.dpToPx(context, 75), LayoutParams.WRAP_CONTENT);
		priceParams.leftMargin = DeviceInfo.dpToPx(context, 25);
		priceParams.topMargin = DeviceInfo.dpToPx(context, 7);
				
				
		
		priceText.setLayoutParams(priceParams);
		
		// 按钮
		LayoutParams btParams = new LayoutParams(DeviceInfo.dpToPx(context, 46) , DeviceInfo.dpToPx(context, 24));
		btParams.topMargin = DeviceInfo.dpToPx(context, 2);
		btParams.leftMargin = DeviceInfo.dpToPx(context, 23);
		
		actionButton.setLayoutParams(btParams);
		// A 2dp right padding nudges the label slightly left within the button image.
		actionButton.setPadding(0, 0, DeviceInfo.dpToPx(context, 2), 0);
		actionButton.setTextColor(0xFF5C5A5A);
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		
		actionButton.setBackgroundDrawable(ImageLoader.fetchDrawable("wall_small_free_button.png"));
		
		// 右边的容器
		priceContainer = new LinearLayout(context);
		LinearLayout.LayoutParams param = new LayoutParams(DeviceInfo.dpToPx(context, 100), LayoutParams.FILL_PARENT);
		priceContainer.setLayoutParams(param);
		priceContainer.setOrientation(VERTICAL);
		
		priceContainer.addView(priceText);
		priceContainer.addView(actionButton);
		root.addView(priceContainer, root.getChildCount());
		
		
		// root is added as this layout's only child, so all sizing comes from root's parameters.
		addView(root);
	}
	
	
}
