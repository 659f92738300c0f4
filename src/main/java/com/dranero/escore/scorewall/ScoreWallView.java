/*
 * Builds the score wall's whole view tree in code and holds the state its tab listeners share.
 * init stacks a top bar with the title, then a banner, then a RelativeLayout that holds the
 * content frame with a bottom bar pinned over its lower edge. createListPanel fills the content
 * frame with a hidden tab bar above the ListView. Tab taps go to FirstTabClickListener and
 * SecondTabClickListener, which read and flip secondTabShown and call tabListener; taps on the
 * bottom-bar labels call infoListener. WallMessageHandler reaches into these fields directly, for
 * example to show tabBar or reset topBar's background.
 */
package com.dranero.escore.scorewall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranero.escore.sdk.server.BannerFactory;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.view.BannerView;

/**
 * 积分墙UI层
 *
 */
public class ScoreWallView extends LinearLayout {
	/**
	 * Holds the title. init first sizes it 44dp high and then replaces its layout params with 35dp
	 * ones, so its final height is 35dp.
	 */
	public LinearLayout topBar;
	/**
	 * Pinned to the bottom of the content area and drawn over the list, not below it; the list's
	 * bottom padding makes room for it.
	 */
	public RelativeLayout bottomBar;

	/**
	 * 显示积分墙内容的列表
	 */
	public ListView list;

	/**
	 * 顶部标题
	 */
	public TextView title;

	/**
	 * 广告条
	 */
	public BannerView banner;

	/**
	 * 标签工具条
	 */
	public LinearLayout tabBar;

	/**
	 * 容纳积分列表的对象
	 */
	public FrameLayout contentFrame;

	/**
	 * 用于监听tab是否被选中
	 */
	TabSelectListener tabListener;

	/**
	 * 顶部、底部功能条集成操作响应
	 */
	WallActionListener infoListener;

	/**
	 * 当前是否选中了第二个标签页
	 */
	boolean secondTabShown = false;

	/**
	 * Needs an Activity because the bottom-bar listeners pass it to ScoreDialogHelper to open
	 * dialogs; every child view is built during construction.
	 */
	public ScoreWallView(Activity context) {
		super(context);
		init(context);
	}

	/**
	 * Adds a vertical panel with the tab bar above the list to the given frame and returns that
	 * same frame; init does not use the return value.
	 */
	private FrameLayout createListPanel(Context context, FrameLayout view) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.setLayoutParams(params);

		tabBar = new LinearLayout(context);
		tabBar.setOrientation(HORIZONTAL);
		tabBar.setGravity(Gravity.CENTER);
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				DeviceInfo.dpToPx(getContext(), 30));
		tabBar.setLayoutParams(params1);
		tabBar.setBackgroundDrawable(ImageLoader.fetchDrawable("wall_list_down.png"));

		final TextView firstTab = new TextView(getContext());
		final TextView secondTab = new TextView(getContext());

		// The first label starts in the selected style (black bold text on the lighter gradient);
		// the second starts with white text on the other gradient, the same pair the tab listeners
		// reapply.
		firstTab.setText("获取积分");
		firstTab.setTextColor(Color.rgb(0, 0, 0)); // 黑色
		firstTab.getPaint().setFakeBoldText(true);
		firstTab.setGravity(Gravity.CENTER);
		int[] colors1 = new int[] { Color.parseColor("#E4E9E8"),
				Color.parseColor("#F2F4F4"), Color.parseColor("#E4E9E8") };
		GradientDrawable drawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
		firstTab.setBackgroundDrawable(drawable1);
		// RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so the weight applies inside
		// the horizontal tabBar.
		LinearLayout.LayoutParams params2 = new RadioGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// With MATCH_PARENT width and weight 1 on both labels, LinearLayout splits the bar evenly:
		// in a 300px bar each label gets 300 + (300 − 600) / 2 = 150px.
		params2.weight = 1;
		firstTab.setLayoutParams(params2);

		LinearLayout.LayoutParams params4 = new RadioGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params4.weight = 1;
		secondTab.setText("我的签到簿");
		secondTab.setGravity(Gravity.CENTER);
		secondTab.setTextColor(Color.rgb(255, 255, 255)); // 白色
		secondTab.getPaint().setFakeBoldText(true);
		int[] colors2 = new int[] { Color.parseColor("#CCCCCC"),
				Color.parseColor("#9A9A9A"), Color.parseColor("#CCCCCC") };
		GradientDrawable drawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2);
		secondTab.setBackgroundDrawable(drawable2);
		// The second label gets FirstTabClickListener with itself as that listener's firstTab, so
		// tapping it highlights it and calls reload(1). The first label below gets
		// SecondTabClickListener, which highlights it and goes back with reload(0).
		OnClickListener secondTabListener = new FirstTabClickListener(this, secondTab, firstTab);
		secondTab.setOnClickListener(secondTabListener);

		OnClickListener firstTabListener = new SecondTabClickListener(this, firstTab, secondTab);
		firstTab.setOnClickListener(firstTabListener);
		secondTab.setLayoutParams(params4);

		tabBar.addView(firstTab);
		tabBar.addView(secondTab);

		list = new ListView(context);
		FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		list.setLayoutParams(params5);
		list.setFocusable(true);
		// A transparent cache colour hint stops the ListView from painting a solid background
		// behind rows while scrolling.
		list.setCacheColorHint(0x00000000);
		list.setDividerHeight(0);
		// A null divider with zero height removes the separators between rows.
		list.setDivider(null);
		// The 30dp bottom padding matches the 30dp bottom bar laid over the list, so the last row
		// can scroll clear of the bar.
		list.setPadding(0, 0, 0, DeviceInfo.dpToPx(getContext(), 30));

		root.addView(tabBar);
		root.addView(list);
		view.addView(root);
		// Stays hidden until WallMessageHandler handles message 4 while SdkConfig.signStatus is
		// non-zero.
		tabBar.setVisibility(GONE);
		return view;
	}

	/**
	 * 初始化积分墙主视图
	 *
	 * @param context 上下文
	 */
	private void init(Activity context) {
		setBackgroundColor(Color.rgb(213, 213, 213));
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		setOrientation(LinearLayout.VERTICAL);

		title = new TextView(context);
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(0xFFFFFFFF);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		title.getPaint().setFakeBoldText(true);
		title.setLayoutParams(params1);
		title.setShadowLayer(DeviceInfo.dpToPx(context, 2),
				DeviceInfo.dpToPx(context, -1), DeviceInfo.dpToPx(context, -1),
				Color.rgb(47, 48, 50));
		title.setText("安装应用获得奖励");

		topBar = new LinearLayout(context);
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				DeviceInfo.dpToPx(context, 44));
		topBar.setLayoutParams(params2);
		topBar.setBackgroundDrawable(ImageLoader.WALL_TOP_BACKGROUND);
		topBar.setGravity(Gravity.CENTER);
		topBar.addView(title);

		// Children are appended in order, so the vertical layout shows the top bar, then the
		// banner, then the content area.
		addView(topBar, 0);

		// 广告条
		banner = BannerFactory.createBanner(context, 1);
		addView(banner, getChildCount());

		// A RelativeLayout lets the bottom bar overlap the content frame instead of taking its own
		// row.
		RelativeLayout mainLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(params4);

		contentFrame = new FrameLayout(context);
		FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		contentFrame.setLayoutParams(params5);
		contentFrame.setBackgroundColor(Color.WHITE);
		// Fills contentFrame in place; tabBar and list are assigned as fields during this call.
		createListPanel(context, contentFrame);

		mainLayout.addView(contentFrame);
		addView(mainLayout, getChildCount());

		LayoutParams params2_Banner = new LayoutParams(LayoutParams.MATCH_PARENT,
				DeviceInfo.dpToPx(context, 35));
		// Replaces the 44dp params set above, so the top bar ends up 35dp tall.
		topBar.setLayoutParams(params2_Banner);

		// 底部工具条
		bottomBar = createBottomBar(context);
		// Added after contentFrame, so the RelativeLayout draws the bar on top of the list.
		mainLayout.addView(bottomBar);
		// The listener does nothing, but registering it makes the bar clickable, so taps on its
		// empty area are consumed there instead of reaching the list behind it.
		bottomBar.setOnClickListener(new BottomBarClickListener(this));
		bringChildToFront(bottomBar);
	}

	/**
	 * 创建底部功能条，左侧为赠送积分说明，右侧为问题反馈。
	 */
	private RelativeLayout createBottomBar(Activity context) {
		RelativeLayout linearLayout = new RelativeLayout(context);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		// This ARGB value has an alpha of 0xC8, which is below fully opaque, so list rows show
		// through the bar.
		linearLayout.setBackgroundColor(0xC8141414);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DeviceInfo.dpToPx(getContext(), 30));
		// Pins the bar to the bottom of mainLayout. Its 30dp height equals the list's bottom
		// padding.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		linearLayout.setLayoutParams(params);

		// 赠送积分的说明文本
		TextView scoreWord = new TextView(context);
		scoreWord.setText("赠送积分说明");
		scoreWord.setTextColor(Color.WHITE);
		// 设置点击响应
		scoreWord.setOnClickListener(new InstructionsClickListener(this, context));
		// 问题反馈的跳转
		TextView feedbackLabel = new TextView(context);
		feedbackLabel.setId(10000);
		feedbackLabel.setText("问题反馈");
		feedbackLabel.setTextColor(Color.WHITE);
		feedbackLabel.setOnClickListener(new FeedbackClickListener(this, context));
		linearLayout.addView(scoreWord);
		linearLayout.addView(feedbackLabel);
		RelativeLayout.LayoutParams scoreParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		scoreParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The description label sits at the left edge with a 10dp margin, vertically centred.
		scoreParams.leftMargin = DeviceInfo.dpToPx(getContext(), 10);
		RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dateParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The feedback label is placed at the right edge with a 10dp margin, so the two labels sit
		// at opposite ends of the bar.
		dateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		dateParams.rightMargin = DeviceInfo.dpToPx(getContext(), 10);
		scoreWord.setLayoutParams(scoreParams);
		feedbackLabel.setLayoutParams(dateParams);
		return linearLayout;
	}

	/**
	 * 绑定选tab被选中时的响应事件
	 *
	 * @param listener 响应事件接口
	 */
	public void setTabListener(TabSelectListener listener) {
		// Both tab listeners read this field on each tap and skip the callback when it is null, so
		// a replacement takes effect on the next tap.
		tabListener = listener;
	}
}
