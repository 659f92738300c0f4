/*
 * Builds the wall's vertical screen: a title bar, then the banner from BannerFactory, then a white
 * frame holding the ad list that takes all remaining height. The activity reaches listView, banner
 * and titleBar through the public fields.
 */
package com.dranero.escore.recommendwall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranero.escore.sdk.server.BannerFactory;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.view.BannerView;

public class WallLayout extends LinearLayout {
	public ListView listView;
	public FrameLayout contentLayout;
	// 广告Banner
	public BannerView banner;
	// 标题栏
	public LinearLayout titleBar;
	// 标题文字
	public TextView titleView;

	/**
	 * 建立LIST视图
	 */
	private FrameLayout initListView(Context paramContext,
									 FrameLayout contentLayout2, int musk) {

		// The list fills its frame, with a transparent cache colour hint and no dividers between
		// rows.
		this.listView = new ListView(paramContext);
		FrameLayout.LayoutParams listViewLP = new FrameLayout.LayoutParams(-1, -1);

		listView.setLayoutParams(listViewLP);
		listView.setFocusable(true);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		contentLayout2.addView(listView);
		return contentLayout2;
	}

	private void initLayout(Activity activity, int musk) {
		// 建立显示界面：纵向结构
		setBackgroundColor(Color.rgb(213, 213, 213));
		setLayoutParams(new LayoutParams(-1, -1));
		// Orientation 1 is vertical, so children stack in the order they are added.
		setOrientation(1);

		// 1. 标题头
		// 在指定位置上显示应用名，顶部
		titleView = new TextView(activity);

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; text colour -1 is opaque white.
		LayoutParams titleViewLP = new LayoutParams(-1, -2);
		titleView.setGravity(Gravity.CENTER);// all: 17
		titleView.setTextColor(-1);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setLayoutParams(titleViewLP);
		titleView.setShadowLayer(DeviceInfo.dpToPx(activity, 2.0f),
				DeviceInfo.dpToPx(activity, -1.0f), DeviceInfo.dpToPx(activity,
						-1.0f), Color.rgb(47, 48, 50));
		titleView.setText("精品应用推荐");

		// 标题栏
		titleBar = new LinearLayout(activity);
		// Set to 44dp here, but replaced at the end of initLayout, so the bar's final height is
		// 35dp.
		LayoutParams titleBarLP = new LayoutParams(-1,
				DeviceInfo.dpToPx(activity, 44.0f));
		titleBar.setLayoutParams(titleBarLP);
		titleBar.setBackgroundDrawable(ImageLoader.WALL_TOP_BACKGROUND);
		titleBar.setGravity(Gravity.CENTER);
		titleBar.addView(titleView);

		// 标题位置
		addView(titleBar, 0);

		// 1.1 图片: AD 广告BANNER
		banner = BannerFactory.createBanner(activity, 1);
		// Adding at getChildCount() appends, placing the banner directly below the title bar.
		addView(banner, getChildCount());

		// 2.2. LISTVIEW显示.
		contentLayout = new FrameLayout(activity);
		// Weight 1 with the other children at fixed heights gives the list all the leftover
		// vertical space.
		LayoutParams contentLayoutLP = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		contentLayout.setLayoutParams(contentLayoutLP);
		contentLayout.setBackgroundColor(Color.WHITE);
		this.initListView(activity, contentLayout, musk);

		addView(contentLayout, getChildCount());

		// Runs after every child is added and overrides the earlier 44dp title bar height.
		LayoutParams titleViewLP2 = new LayoutParams(-1, DeviceInfo.dpToPx(activity, 35.0f));
		titleBar.setLayoutParams(titleViewLP2);
	}

	public WallLayout(Activity activity, int musk) {
		super(activity);
		initLayout(activity, musk);
	}
}
