/*
 * Fills a list view with WallItemView rows built from WallInfo offers. The backing list is a
 * static field, so every adapter instance shares the same entries and they outlive any one
 * adapter. getView sets each row's texts, icon and action-button label from the item and the
 * static SdkConfig sign-in values. It then attaches listeners that open details, start the offer
 * or highlight the title.
 */
package com.dranero.escore.scorewall;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.http.ImageLoader2;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.widget.WallInfo;
import com.dranero.escore.sdk.widget.WallMessages;

import java.util.ArrayList;
import java.util.List;

public class WallAdapter extends BaseAdapter {
	/**
	 * Index of the row whose title is drawn selected. It starts at 0, so the first row begins
	 * selected until WallDetailClickListener sets another.
	 */
	private int selectedIndex;
	/**
	 * Holds only the row currently being bound; reset at the start of every getView.
	 */
	private WallItemView holder;
	Context context;
	/**
	 * Starts null; addItems creates it, and getCount reports 0 until then.
	 */
	public static  List list = null;

	public WallAdapter(Context context2) {
		this.context = context2;
	}

	public List getList() {
		return list;
	}


	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	/**
	 * Appends rather than replaces, so one call per page of results grows the shared list. A null
	 * or empty argument still creates the list. Views refresh only after notifyDataSetChanged.
	 */
	public void addItems(List array) {
		if (list == null) {
			list = new ArrayList();
		}
		if (array != null && array.size() > 0) {
			list.addAll(array);
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.size() == 0 ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		View view = null;
		// A new row is tagged with itself, so a recycled convertView gives back its holder through
		// getTag.
		if (convertView == null) {
			holder = new WallItemView(context);
			view = holder;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (WallItemView) view.getTag();
		}

		// Both branches set the state because a recycled row keeps the previous row's selection.
		if (selectedIndex == position) {
			holder.titleText.setSelected(true);
		} else {
			holder.titleText.setSelected(false);
		}

		WallInfo info = null;

		info = (WallInfo) list.get(position);

		holder.subtitleText.setText(info.generalInfo.wall_desc == null ? "" : info.generalInfo.wall_desc);
		holder.titleText.setText(info.generalInfo.wall_left_second == null ? "" :  info.generalInfo.wall_left_second);
		holder.priceText.setText(info.generalInfo.wall_right == null ? "" : info.generalInfo.wall_right);

		ImageLoader2.INSTANCE.display(context,info.generalInfo.wall_icon_Url,holder.icon,100,100);
		// Reset to visible first so a recycled row that hid its price does not stay hidden; the
		// rules below may hide it again.
		holder.priceText.setVisibility(View.VISIBLE);
		// signStatus 0 takes the plain labels; any other value uses the sign-in layouts, chosen by
		// isSignIn.
		if (SdkConfig.signStatus == 0) {
			if (info.isDownload == 1) {
				holder.priceText.setVisibility(View.INVISIBLE);
			}
			// State 3 or ad_type 1 gives text14, otherwise isDownload 1 gives text15, and anything
			// else gives text13.
			switch (info.state) {
				case 3:
					holder.actionButton.setText(WallMessages.text14);
					break;
				default:
					if (info.ad_type == 1) {
						holder.actionButton.setText(WallMessages.text14);
					} else if (info.isDownload == 1){
						holder.actionButton.setText(WallMessages.text15);
					} else {
						holder.actionButton.setText(WallMessages.text13);
					}
					break;
			}
		} else {
			// isSignIn 0 resizes the button to 46 by 24 dp and labels it by comparing signStatus +
			// 1 with isDownload.
			if (SdkConfig.isSignIn == 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DeviceInfo.dpToPx(context, 46.0F), DeviceInfo.dpToPx(context, 24.0F));
				params.topMargin = DeviceInfo.dpToPx(context, 2.0F);
				params.leftMargin = DeviceInfo.dpToPx(context, 23.0F);
				holder.actionButton.setLayoutParams(params);
				holder.actionButton.setPadding(0, 0,DeviceInfo.dpToPx(context, 2.0F),0);
				holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
				holder.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
				holder.actionButton.setBackgroundDrawable(ImageLoader
						.fetchDrawable("wall_small_free_button.png"));

				switch (info.state) {
					case 3:
						// Example: signStatus 2 and isDownload 3 gives 3 >= 3, so the button shows
						// the sign-in label; isDownload 4 fails, hiding the price and showing
						// text14. isDownload values 0 and -1 never reach the sign-in label here.
						if (info.isDownload != 0 && info.isDownload != -1
								&& SdkConfig.signStatus + 1 >= info.isDownload) {
							holder.actionButton.setText("签到");
						} else {
							holder.priceText.setVisibility(View.INVISIBLE);
							holder.actionButton.setText(WallMessages.text14);
						}
						break;
					default:
						if (info.ad_type == 1) {
							holder.actionButton.setText(WallMessages.text14);
						} else {
							// isDownload 0 shows text13. Any other value except -1 shows the
							// sign-in label when signStatus + 1 reaches it; otherwise the price is
							// hidden and text15 shown.
							switch (info.isDownload) {
								case 0:
									holder.actionButton.setText(WallMessages.text13);
									break;
								default:
									if (SdkConfig.signStatus + 1 >= info.isDownload && info.isDownload != -1) {
										holder.actionButton.setText("签到");
									} else {
										holder.priceText.setVisibility(View.INVISIBLE);
										holder.actionButton.setText(WallMessages.text15);
									}
									break;
							}
						}
						break;
				}
			} else {
				// Non-zero isSignIn gives a wider 80 dp button: isDownload -1 gets the open label,
				// anything else a count.
				holder.priceText.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DeviceInfo.dpToPx(context, 80.0F), DeviceInfo.dpToPx(context, 24.0F));
				params.topMargin = DeviceInfo.dpToPx(context, 2.0F);
				params.leftMargin = DeviceInfo.dpToPx(context, 2.0F);
				holder.actionButton.setLayoutParams(params);
				holder.actionButton.setPadding(0, 0,DeviceInfo.dpToPx(context, 2.0F),0);
				holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
				holder.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
				holder.actionButton.setBackgroundDrawable(ImageLoader.fetchDrawable("wall_small_free_button.png"));

				if (info.isDownload == -1) {
					holder.actionButton.setText("打开");
				} else {

					// The count is signStatus + 1 - isDownload; signStatus 4 and isDownload 2
					// gives 3.
					holder.actionButton.setText("可签到"
							+ (SdkConfig.signStatus + 1 - info.isDownload) + "次");
				}
			}
		}

		// New listeners are made on every bind so each holds this row's own info and position,
		// replacing those of a recycled row.
		holder.actionButton.setOnClickListener(new WallItemClickListener(this, info));

		TextView title = holder.titleText;
		holder.root.setOnLongClickListener(new WallItemLongClickListener(this, title));

		holder.root
				.setOnClickListener(new WallDetailClickListener(this, info, position));

		return view;
	}

	/**
	 * Only adds synchronized on this adapter around the BaseAdapter notification.
	 */
	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
