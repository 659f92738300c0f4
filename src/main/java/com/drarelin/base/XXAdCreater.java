/*
 * Helpers for placing ad views in a RelativeLayout. One adds an empty wrap-content container to a
 * parent. The other builds full-width, bottom-aligned layout params: the left margin centres an ad
 * of a given width, and the bottom margin follows the ad's y when no direction is set.
 */
package com.drarelin.base;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class XXAdCreater {

	static String TAGNAME = "XXAdCreater";

	public static RelativeLayout createContainerLayout(Activity activity,BaseADInfo baseinfo,RelativeLayout parentlayout)
	{
		RelativeLayout subLayput = new RelativeLayout(activity);

		RelativeLayout.LayoutParams  subLayputParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		
		parentlayout.addView(subLayput,subLayputParams);
		return subLayput;
	}
	
	static RelativeLayout.LayoutParams createLayoutParams(
			BaseADInfo baseinfo,int adwidth) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		int left_pos = 0;
		if ( adwidth == 0 )
		{
			left_pos = 0;
		}
		else
		{
			// 按广告宽度水平居中
			left_pos = XXAndroidDevice.px2dip(XXAndroidDevice.getScreenWidth())-adwidth;
			// Centring works in dip. For example, a 360 dip screen and a 320 dip ad give
			// (360-320)/2 = 20, converted back to pixels for the margin. A wider ad gives a
			// negative value, which is clamped to 0.
			left_pos =  left_pos/2;
			if ( left_pos < 0 )
			{
				left_pos = 0;
			}
			Log.e("GuomobLog","位置修正 postion reset t1="+XXAndroidDevice.px2dip(XXAndroidDevice.getScreenWidth())+",t2="+XXAndroidDevice.getScreenWidth()+",left_pos="+left_pos);
			left_pos =  XXAndroidDevice.dip2px(left_pos);
			Log.e("GuomobLog","位置修正2 postion reset t1="+XXAndroidDevice.px2dip(XXAndroidDevice.getScreenWidth())+",t2="+XXAndroidDevice.getScreenWidth()+",left_pos="+left_pos);
		}
        layoutParams.leftMargin = left_pos;
        
		if (baseinfo.m_ad_show_direction == BaseADInfo.AD_DIRECTION_NONE) {

			// With no direction, the bottom margin is m_ad_y minus the ad height for the show
			// type, truncated to int. For example, a y of 200 and a height of 50 give a margin of
			// 150.
			double bttom = baseinfo.m_ad_y
					- XXAndroidDevice.getAdHeight(baseinfo.m_ad_show_type);

			Log.d(TAGNAME,
					"startAdAtPosition =%f "+ XXAndroidDevice.getScreenHeight()+",ady="+baseinfo.m_ad_y+",getAdHeight="+XXAndroidDevice.getAdHeight(baseinfo.m_ad_show_type)+",bttom="+bttom);
			layoutParams.bottomMargin = (int) bttom;
			layoutParams
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			Log.i(TAGNAME, "设置位置 createLayoutParams");
		} else {

			// Any direction other than NONE gets plain bottom alignment with no bottom margin.
			layoutParams
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			Log.i(TAGNAME, "设置位置 createLayoutParams 底部");
		}

		return layoutParams;
	}
}
