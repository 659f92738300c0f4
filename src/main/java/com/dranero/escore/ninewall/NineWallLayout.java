/*
 * Builds the wall screen in code as a vertical stack: a centred title bar, a banner view from
 * BannerFactory, a white 12dp spacer, and a white frame holding a grid that takes all remaining
 * height. ShowWallNineActivity and WallHandler reach into the public view fields to add the
 * loading view, attach the adapter, rotate banners and restyle the title bar.
 */
package com.dranero.escore.ninewall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.server.BannerFactory;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.view.BannerView;

public class NineWallLayout extends LinearLayout {

	public ListView listView;
	public GridView gridView;
	public TextView titleView;
	public BannerView bannerView;
	public FrameLayout contentFrame;
	public LinearLayout titleBar;

	public NineWallLayout(Activity activity,int imageType) {
		super(activity);
		initLayout(activity);
	}

	private FrameLayout addGridView(Context context, FrameLayout layout) {
		gridView = new GridView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setCacheColorHint(0);
		// The column count is read once, at construction, so changing SdkConfig.gridColumns later
		// does not affect an existing grid.
		gridView.setNumColumns(SdkConfig.gridColumns);
		layout.addView(gridView);
		return layout;
	}

	private void initLayout(Activity activity) {
		setBackgroundColor(Color.rgb(213, 213, 213));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
		this.setOrientation(LinearLayout.VERTICAL);

		titleView = new TextView(activity);
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setLayoutParams(params2);
		// The shadow has a 2dp radius and is offset 1dp up and left, with every value converted to
		// pixels for the screen density.
		titleView.setShadowLayer(DeviceInfo.dpToPx(activity, 2), DeviceInfo.dpToPx(activity, -1),
				DeviceInfo.dpToPx(activity, -1), Color.rgb(47, 48, 50));
		titleView.setText("精品应用推荐");

		titleBar = new LinearLayout(activity);
		LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT,DeviceInfo.dpToPx(activity, 44));
		titleBar.setLayoutParams(params3);
		titleBar.setBackgroundDrawable(ImageLoader.WALL_TOP_BACKGROUND);
		titleBar.setGravity(Gravity.CENTER);
		titleBar.addView(titleView);
		// Index 0 puts the title bar first. The views added after it are appended at
		// getChildCount(), so they appear in call order.
		addView(titleBar, 0);

		// setupBanner later removes this view's first child on page 1 and replaces its children
		// with two image views.
		bannerView = BannerFactory.createBanner(activity, 1);
		addView(bannerView, getChildCount());
		LinearLayout line = new LinearLayout(activity);
		LayoutParams params7 = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(activity, 12));	
		line.setLayoutParams(params7);
		line.setBackgroundColor(Color.WHITE);
		addView(line, getChildCount());
	

		contentFrame = new FrameLayout(activity);
		LayoutParams params4 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1.0F);
		contentFrame.setLayoutParams(params4);
		contentFrame.setBackgroundColor(Color.WHITE);
		addGridView(activity, contentFrame);

		addView(contentFrame, getChildCount());
		// These params replace the 44dp ones set earlier, so the title bar ends up 35dp tall.
		LayoutParams params8 = new LayoutParams(LayoutParams.MATCH_PARENT,DeviceInfo.dpToPx(activity, 35));
		titleBar.setLayoutParams(params8);
	}

}
