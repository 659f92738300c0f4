package com.mj.widget.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * 自定义图片广告控件
 */
public class AdImageView extends ImageView {
	public AdImageView(Context context) {
		super(context);
	}
}
