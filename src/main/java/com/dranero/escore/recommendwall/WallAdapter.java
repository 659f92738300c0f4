/*
 * Feeds ad-wall rows to a list view. It keeps an append-only list of WallInfo items, builds or
 * reuses a WallItemView for each row, and fills in the title, description, icon and action button
 * from the item. Each getView call attaches new listeners bound to that row's WallInfo and
 * position. A row click stores its position through setSelectedIndex, so the matching title is
 * marked selected on the next redraw.
 */
package com.dranero.escore.recommendwall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranero.escore.sdk.http.ImageLoader2;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.widget.WallInfo;
import com.dranero.escore.sdk.widget.WallMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * 装载广告墙的适配器。
 */
public class WallAdapter extends BaseAdapter {
    Context context;

    /**
     * Stays null until the first addItems call; getCount treats null as zero rows.
     */
    private List items = null;

    /**
     * Loaded once per adapter and shared by every row; state 3 uses grayBackground and the other
     * states use defaultBackground.
     */
    private Drawable defaultBackground;
    private Drawable grayBackground;

    /**
     * Scratch reference that is reset at the start of each getView call and only ever points at
     * the row being bound.
     */
    private WallItemView itemView;

    private int itemLayout;
    /**
     * As an int field it starts at 0, so the first row's title starts selected until a row click
     * changes it.
     */
    private int selectedIndex;

    public WallAdapter(Context context, int itemLayout) {
        this.context = context;

        this.itemLayout = itemLayout;

        defaultBackground = ImageLoader
                .fetchDrawable("wall_small_free_button.png");
        grayBackground = ImageLoader
                .fetchDrawable("wall_small_free_button.png");
    }

    public List getItems() {
        return items;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * 在当前查询的列表中增加指定的列表，可支持增量。
     */
    public void addItems(List items) {
        // The list is created even when the argument is null or empty. Items are appended without
        // removing duplicates, so each page adds to the rows already shown.
        if (this.items == null) {
            this.items = new ArrayList();
        }
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list; otherwise position must lie in 0..size-1, because
        // List.get is called directly.
        return items.size() == 0 ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        itemView = null;

        // A new row stores itself as its own tag, so a recycled convertView gives the same
        // WallItemView back through getTag.
        if (convertView == null) {
            convertView = itemView = new WallItemView(context, itemLayout);
            convertView.setTag(itemView);
        } else {
            itemView = (WallItemView) convertView.getTag();
        }

        // Set in both branches because a recycled row can keep the selected flag from an earlier
        // position, and a selected title is what lets its marquee scroll.
        if (selectedIndex == position) {
            itemView.titleView.setSelected(true);
        } else {
            itemView.titleView.setSelected(false);
        }

        WallInfo info = (WallInfo) items.get(position);

        // 填写广告描述。
        itemView.descView.setText(info.generalInfo.wall_desc == null ? ""
                : info.generalInfo.wall_desc);

        // Null fields become empty strings, so a recycled row never keeps the previous item's
        // text.
        itemView.titleView.setText(info.generalInfo.wall_left_second == null ? ""
                : info.generalInfo.wall_left_second);

        // 填写广告图标。
        ImageLoader2.INSTANCE.display(
                context,
                info.generalInfo.wall_icon_Url,
                itemView.icon,
                100, 100);

        // 根据广告状态设置按钮的文字和样式。
        switch (info.state) {
            case 1:
                itemView.actionButton.setText(WallMessages.receive);
                itemView.actionButton.setTextColor(Color.rgb(92, 90, 90));
                itemView.actionButton.setShadowLayer(
                        DeviceInfo.dpToPx(context, 1.0F),
                        DeviceInfo.dpToPx(context, -1.0F),
                        DeviceInfo.dpToPx(context, -1.0F),
                        Color.rgb(206, 208, 208));
                itemView.actionButton.setBackgroundDrawable(defaultBackground);
                break;
            // State 3 shows the received text, right-aligned with 10 of right padding, on the gray
            // background.
            case 3:
                itemView.actionButton.setText(WallMessages.received);
                itemView.actionButton.setPadding(0, 0, DeviceInfo.dpToPx(context, 10.0F), 0);
                itemView.actionButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                itemView.actionButton.setTextColor(Color.rgb(92, 90, 90));
                itemView.actionButton.setShadowLayer(
                        DeviceInfo.dpToPx(context, 1.0F),
                        DeviceInfo.dpToPx(context, -1.0F),
                        DeviceInfo.dpToPx(context, -1.0F),
                        Color.rgb(206, 208, 208));
                itemView.actionButton.setBackgroundDrawable(grayBackground);
                break;
            // Any other state, including 0 and 2, picks the text by ad_type: 1 shows received and
            // any other value shows receive.
            default:
                // 否则按普通方式处理。
                if (info.ad_type == 1)
                    itemView.actionButton.setText(WallMessages.received);
                else
                    itemView.actionButton.setText(WallMessages.receive);

                itemView.actionButton.setPadding(
                        DeviceInfo.dpToPx(context, 10.0F),
                        0,
                        DeviceInfo.dpToPx(context, 10.0F),
                        0);
                itemView.actionButton.setGravity(Gravity.CENTER_VERTICAL);
                itemView.actionButton.setTextColor(Color.rgb(92, 90, 90));
                itemView.actionButton.setShadowLayer(
                        DeviceInfo.dpToPx(context, 1.0F),
                        DeviceInfo.dpToPx(context, -1.0F),
                        DeviceInfo.dpToPx(context, -1.0F),
                        Color.rgb(206, 208, 208));
                itemView.actionButton.setBackgroundDrawable(defaultBackground);
                break;
        }

        // 如设置激活区按钮点击时的操作。
        itemView.actionButton.setOnClickListener(new WallButtonClickListener(this, info));

        // 长按时选中标题，使其滚动显示。
        TextView titleView = itemView.titleView;
        // Listeners are replaced on every bind because a recycled view still holds the ones made
        // for its previous item; the long-click listener gets this row's own title view.
        itemView.container.setOnLongClickListener(new WallLongClickListener(this, titleView));

        // 设置容器点击后的操作。
        itemView.container.setOnClickListener(new WallItemClickListener(this, info, position));

        return convertView;
    }

    /**
     * Synchronized on the adapter instance, so it never overlaps another synchronized call on the
     * same adapter.
     */
    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
