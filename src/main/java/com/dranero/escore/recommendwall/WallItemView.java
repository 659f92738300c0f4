/*
 * Builds one ad-wall row in code: a horizontal container holding, from left to right, an icon box,
 * a text area with the title above the description, and an action area with a button and a label.
 * WallAdapter writes into the public view fields whenever it binds a row. The layout itself is
 * fixed at construction and never rebuilt.
 */
package com.dranero.escore.recommendwall;

import android.content.Context;
import android.graphics.Color;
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

public class WallItemView extends LinearLayout {

    public ImageView icon;
    public LinearLayout container;
    public TextView titleView;
    public TextView descView;
    public TextView labelView;
    public Button actionButton;
    private LinearLayout iconContainer;
    private RelativeLayout textContainer;
    private RelativeLayout actionContainer;

    public WallItemView(Context context, int viewTypeCount) {
        super(context);
        initViews(context, viewTypeCount);
    }

    private void initViews(Context context, int viewTypeCount) {
        container = new LinearLayout(context);
        // Full width and a fixed height of dpToPx(65). The icon fits inside it: 50 plus 7 top and
        // 7 bottom margins gives 64.
        LinearLayout.LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DeviceInfo.dpToPx(context, 65.0F));
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.HORIZONTAL);

        // 创建一个不被使用的占位视图，并设置背景图像。
        new WallItemSpacerView(this, context);
        container.setBackgroundDrawable(ImageLoader
                .fetchDrawable("wall_list_down.png"));

        // 显示图标。
        icon = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                DeviceInfo.dpToPx(context, 50.0F), DeviceInfo.dpToPx(context, 50.0F));
        iconParams.topMargin = DeviceInfo.dpToPx(context, 7.0F);
        iconParams.leftMargin = DeviceInfo.dpToPx(context, 14.0F);
        iconParams.bottomMargin = DeviceInfo.dpToPx(context, 7.0F);
        icon.setLayoutParams(iconParams);
        // The default image is a background, so any image later set on the ImageView draws over it
        // instead of replacing it.
        icon.setBackgroundDrawable(ImageLoader
                .fetchDrawable("icon_default.png"));

        // 将图标置入容器。
        iconContainer = new LinearLayout(context);
        // 64 wide, which equals the 14 left margin plus the 50 icon; CENTER gravity centres the
        // icon vertically across the row height.
        LinearLayout.LayoutParams containerParams2 = new LinearLayout.LayoutParams(
                DeviceInfo.dpToPx(context, 64.0F), LayoutParams.MATCH_PARENT);
        iconContainer.setLayoutParams(containerParams2);
        iconContainer.setGravity(Gravity.CENTER);
        iconContainer.addView(icon);
        // Inserted at index 0, while the later containers are appended at getChildCount, which
        // gives the order icon, text, action.
        container.addView(iconContainer, 0);

        // 创建标题区域。
        titleView = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.topMargin = DeviceInfo.dpToPx(context, 7.0F);
        titleParams.leftMargin = DeviceInfo.dpToPx(context, 12.0F);
        titleParams.rightMargin = DeviceInfo.dpToPx(context, 10.0F);
        titleView.setLayoutParams(titleParams);
        titleView.setTextColor(Color.rgb(47, 48, 50));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setSingleLine();
        // Single line with MARQUEE ellipsize, and a repeat limit of -1, which Android treats as
        // repeating without end. The marquee only runs while the view is selected, which
        // WallAdapter and WallLongClickListener set.
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setMarqueeRepeatLimit(-1);
        // The BELOW rule in descParams refers to id 1001, so changing one without the other breaks
        // the stacking of title and description.
        titleView.setId(1001);

        // 构建描述区域。
        descView = new TextView(context);
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.BELOW, 1001);
        descParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        descParams.topMargin = DeviceInfo.dpToPx(context, 0.0F);
        descParams.leftMargin = DeviceInfo.dpToPx(context, 12.0F);
        descParams.rightMargin = DeviceInfo.dpToPx(context, 10.0F);
        descView.setLayoutParams(descParams);
        descView.setTextColor(Color.rgb(47, 48, 50));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        descView.setId(1002);
        // This later setTextColor call replaces the one above, so descriptions draw in rgb(98,
        // 102, 103).
        descView.setTextColor(Color.rgb(98, 102, 103));

        // 将标题和描述区域置入主区容器。
        textContainer = new RelativeLayout(context);
        // Weight 1 gives the text area the width left after the 64-wide icon box and the 90-wide
        // action area.
        LinearLayout.LayoutParams containerParams3 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        textContainer.setLayoutParams(containerParams3);
        textContainer.addView(descView);
        // The order of adding does not affect placement, because the description is positioned by
        // its BELOW rule.
        textContainer.addView(titleView);
        container.addView(textContainer, container.getChildCount());

        // 创建激活区。
        labelView = new TextView(context);
        actionButton = new Button(context);
        labelView.setTextColor(Color.rgb(98, 98, 100));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                DeviceInfo.dpToPx(context, 75.0F), LayoutParams.WRAP_CONTENT);
        labelView.setLayoutParams(layoutParams2);
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);

        // 设置领取按钮的样式。
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                DeviceInfo.dpToPx(context, 46.0F), DeviceInfo.dpToPx(context, 24.0F));
        buttonParams.topMargin = DeviceInfo.dpToPx(context, 0.0F);
        buttonParams.leftMargin = DeviceInfo.dpToPx(context, 20.0F);
        actionButton.setLayoutParams(buttonParams);
        // Only defaults: WallAdapter sets the text, text colour and shadow again for every state
        // when it binds the row.
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        actionButton.setShadowLayer(
                DeviceInfo.dpToPx(context, 1.0F),
                DeviceInfo.dpToPx(context, -1.0F),
                DeviceInfo.dpToPx(context, -1.0F),
                Color.rgb(98, 102, 103));

        // 创建激活区容器。
        actionContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(
                DeviceInfo.dpToPx(context, 90.0F), LayoutParams.MATCH_PARENT);
        actionContainer.setLayoutParams(actionParams);
        // Button and label have no position rules, so this CENTER gravity places them; the label,
        // added last, draws above the button where they overlap.
        actionContainer.setGravity(Gravity.CENTER);
        actionContainer.addView(actionButton);
        actionContainer.addView(labelView);
        container.addView(actionContainer, container.getChildCount());

        // Only container is added to the row itself; every other view hangs beneath it.
        addView(container);
    }
}
