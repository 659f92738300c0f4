/*
 * Backs a grid of ad wall cells with a list of WallInfo items that is supplied after construction.
 * Each cell is built in code, with no layout XML: an icon stacked over a placeholder image, a
 * one-line bold title, and two 2dp divider strips. Recycled cells are found again through the view
 * tag that holds a WallViewHolder. Each bind starts an async icon load and attaches a
 * WallItemClickListener that opens the detail or web page for that position.
 */
package com.dranero.escore.ninewall;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranero.escore.sdk.http.ImageLoader2;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.widget.WallInfo;

import java.util.List;

/**
 * getCount tolerates a null list, but getItem, getView and the click listener index wallInfos
 * directly, so setWallInfos must run before the grid asks for any item.
 */
public class WallAdapter extends BaseAdapter {
	Context context;
	/**
	 * Raw list whose elements are cast to WallInfo on every access; WallItemClickListener reads it
	 * through its package access.
	 */
	List wallInfos;

	public WallAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Builds the whole view tree for one cell: a fixed 104dp-high RelativeLayout holding a
	 * vertical column (image container, then title), a left divider and a bottom divider.
	 */
	private WallViewHolder createViewHolder() {
		WallViewHolder viewHolder = new WallViewHolder(this);
		viewHolder.iconView = new ImageView(context);
		viewHolder.placeholderView = new ImageView(context);
		viewHolder.imageContainer = new RelativeLayout(context);

		// The icon and the placeholder share one 93x78dp params object, and each gets 10dp padding
		// top and bottom, so the two images overlap exactly.
		RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(
				DeviceInfo.dpToPx(context, 93), DeviceInfo.dpToPx(context, 78));
		AbsListView.LayoutParams imageContainerLayout = new AbsListView.LayoutParams(
				DeviceInfo.dpToPx(context, 93), DeviceInfo.dpToPx(context, 78));
		viewHolder.iconView.setPadding(0, DeviceInfo.dpToPx(context, 10), 0,
				DeviceInfo.dpToPx(context, 10));
		viewHolder.iconView.setLayoutParams(iconLayout);

		viewHolder.placeholderView.setLayoutParams(iconLayout);
		viewHolder.placeholderView.setPadding(0, DeviceInfo.dpToPx(context, 10),
				0, DeviceInfo.dpToPx(context, 10));
		viewHolder.imageContainer.setLayoutParams(imageContainerLayout);
		// The placeholder is added first and the icon second, so the icon draws on top and the
		// default image shows only where the icon has nothing drawn yet.
		viewHolder.imageContainer.addView(viewHolder.placeholderView);
		viewHolder.imageContainer.addView(viewHolder.iconView);

		viewHolder.titleView = new TextView(context);
		AbsListView.LayoutParams titleLayout = new AbsListView.LayoutParams(
				DeviceInfo.dpToPx(context, 85),
				AbsListView.LayoutParams.WRAP_CONTENT);
		viewHolder.titleView.setLayoutParams(titleLayout);
		viewHolder.titleView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		viewHolder.titleView.setMaxLines(2);
		viewHolder.titleView.setTextColor(Color.rgb(59, 62, 71));
		viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		// The negative top padding pulls the title up toward the image by 3dp.
		viewHolder.titleView.setPadding(DeviceInfo.dpToPx(context, 10),
				DeviceInfo.dpToPx(context, -3),
				DeviceInfo.dpToPx(context, 10),
				DeviceInfo.dpToPx(context, 7));
		viewHolder.titleView.getPaint().setFakeBoldText(true);
		// This later call wins over the earlier setMaxLines(2), so titles are limited to one line.
		viewHolder.titleView.setMaxLines(1);

		ImageView leftView = null;

		LinearLayout LinearLayout = new LinearLayout(context);
		LinearLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(context,104)));
		LinearLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
		LinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.addView(viewHolder.imageContainer);
		LinearLayout.addView(viewHolder.titleView);

		// A full-width strip 2dp high, aligned to the parent's bottom.
		leftView = new ImageView(context);
		RelativeLayout.LayoutParams bottomLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(
						context, 2));
		bottomLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		leftView.setLayoutParams(bottomLayout);

		// A full-height strip 2dp wide, aligned to the parent's left.
		ImageView rightView = new ImageView(context);
		RelativeLayout.LayoutParams splitLayout = new RelativeLayout.LayoutParams(
				DeviceInfo.dpToPx(context, 2),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		splitLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		rightView.setLayoutParams(splitLayout);
		
		
		viewHolder.rootLayout = new RelativeLayout(context);
		viewHolder.rootLayout.setLayoutParams(new AbsListView.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(
						context, 104)));
		// Add order sets z-order: the content column sits at the bottom, then the left strip, then
		// the bottom strip on top.
		viewHolder.rootLayout.addView(LinearLayout);
		viewHolder.rootLayout.addView(rightView);
		viewHolder.rootLayout.addView(leftView);
		return viewHolder;
	}

	public void setWallInfos(List wallInfos) {
		this.wallInfos = wallInfos;
	}

	public int getCount() {
		// A null list reports zero rows, so the grid shows nothing before data arrives.
		return wallInfos != null ? wallInfos.size() : 0;
	}

	public Object getItem(int position) {
		return wallInfos.get(position);
	}

	public long getItemId(int position) {
		// Row ids are just positions, so ids are not stable across list changes.
		return position;
	}

	/**
	 * Inflates a new cell only when the grid offers no recycled view. Otherwise it reuses the
	 * holder stored in the recycled view's tag.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		WallViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = createViewHolder();
			view = viewHolder.rootLayout;
			view.setTag(viewHolder);
		} else {
			viewHolder = (WallViewHolder) view.getTag();
		}

		// The icon URL is loaded asynchronously into the reused icon view. Because the placeholder
		// is reset on every bind, a recycled cell never keeps a stale default image.
		ImageLoader2.INSTANCE.display(context,
				((WallInfo) wallInfos.get(position)).generalInfo.wall_icon_Url, viewHolder.iconView,100,100);
		viewHolder.placeholderView.setImageDrawable(ImageLoader
				.fetchDrawable("grip_icon_defaut.png"));

		viewHolder.titleView.setText(((WallInfo) wallInfos.get(position)).generalInfo.wall_left_second);

		// A fresh listener is attached on every bind because a recycled cell now stands for a
		// different position; reusing the old listener would open the wrong item.
		viewHolder.rootLayout.setOnClickListener(new WallItemClickListener(this, position));
		return view;
	}

	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	
}
