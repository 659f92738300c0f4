/*
 * A list footer row, 50dp tall, showing a loading label with a spinner to its right, centered in a
 * horizontal container. All children are built once in the constructor, and the view keeps no
 * state beyond references to them. Its own layout params are AbsListView.LayoutParams, the type a
 * list view expects for its item views, so it can be placed in a list as a row or footer.
 */
package com.dranero.escore.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.widget.WallMessages;

public class LoadMoreView extends LinearLayout {
    private TextView label;
    private LinearLayout container;
    private ProgressBar progressBar;

    public LoadMoreView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context ctx) {
        // The outer height is fixed at 50dp, while the inner container wraps its content and
        // centers the label and spinner inside it.
        this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(ctx, 50)));
        container = new LinearLayout(ctx);
        LinearLayout.LayoutParams container_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(container_params);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.HORIZONTAL);

        this.label = new TextView(ctx);
        LinearLayout.LayoutParams label_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        label.setLayoutParams(label_params);
        label.setSingleLine();
        label.setTextColor(Color.rgb(59, 62, 71));
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        label.setText(WallMessages.loadingText);
        container.addView(label);

        this.progressBar = new ProgressBar(ctx);

        LinearLayout.LayoutParams progressParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // A 15dp left margin separates the spinner from the label text.
        progressParams.leftMargin = DeviceInfo.dpToPx(ctx, 15);
        progressBar.setLayoutParams(progressParams);
        container.addView(progressBar);

        // Index 0 makes the container the first and only child of this view.
        this.addView(container, 0);
    }
}
