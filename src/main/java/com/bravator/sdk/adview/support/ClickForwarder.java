/*
 * Click listener that forwards any click on the view it is attached to into performClick on the
 * Button given at construction.
 */
package com.bravator.sdk.adview.support;

import android.view.View;
import android.widget.Button;

/**
 * 事件转发。该类不提供外部访问，即属于包内私有类
 * 
 * @remind   将View.OnClickListener事件转发给指定的组件
 * 
 *
 */
final class ClickForwarder implements View.OnClickListener  {
	
	private final Button button;
	
	ClickForwarder(Button button){
		this.button = button;
	}
	
	@Override
	public final void onClick(View view) {
		button.performClick();
	}

}
