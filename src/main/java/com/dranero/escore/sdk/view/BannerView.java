/*
 * A ViewFlipper subclass that adds no behaviour; both constructors only forward to the superclass,
 * so it can be created from XML or in code.
 */
package com.dranero.escore.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 自定义的WIDGET
 * 
 * 
 */
public class BannerView extends ViewFlipper {

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerView(Context context) {
		super(context);
	}
}
