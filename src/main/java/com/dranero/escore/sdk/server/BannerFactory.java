/*
 * Builds the banner's view tree. If screen density is still unknown, it first reads the density
 * from the display into DeviceInfo, because dpToPx depends on it.
 */
package com.dranero.escore.sdk.server;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.view.BannerView;

/**
 * 广告条
 * createBanner 返回的是广告条的容器
 * 接入方将返回的容器set进需要显示广告条的容器中
 */
public class BannerFactory {

	/**
	 * Static and overwritten on each call, so only the last height requested is kept.
	 */
	private static int bannerHeight;
	
	public static BannerView createBanner(Activity activity ,int height) {
		//计算密度
		if(DeviceInfo.getDensity(activity) == 0.0F){
			DisplayMetrics localDisplayMetrics = new DisplayMetrics();
			Display localDisplay = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			localDisplay.getMetrics(localDisplayMetrics);
			DeviceInfo.density = localDisplayMetrics.density;
		}

		// A height of 1 selects the tall 126 dp banner. Any other value, including 0 or negative
		// numbers, gives 50 dp.
		if(height == 1){
			bannerHeight = 126;
		}else{
			bannerHeight = 50;
		}
		
		ImageView bannerImage = new ImageView(activity);

		LinearLayout.LayoutParams layout_content=new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.FILL_PARENT,DeviceInfo.dpToPx(activity, bannerHeight));	
		bannerImage.setLayoutParams(layout_content);
		bannerImage.setScaleType(ScaleType.FIT_XY);
		
		// The placeholder asset is picked to match the chosen height. It is stretched by FIT_XY
		// until the real banner replaces it.
		if(bannerHeight == 126){
			bannerImage.setImageDrawable(ImageLoader.fetchDrawable("banner_default_320x134.jpg"));
		}else{
			bannerImage.setImageDrawable(ImageLoader.fetchDrawable("banner_default_320x80.jpg"));
		}
		
		BannerView bannerView = new BannerView(activity);
		
		// The container gets its own params at the same fill width and dp height, so it wraps the
		// single image exactly.
		LinearLayout.LayoutParams layout_content1=new LinearLayout.LayoutParams
		(LinearLayout.LayoutParams.FILL_PARENT,DeviceInfo.dpToPx(activity, bannerHeight));
		bannerView.setLayoutParams(layout_content1);
		
		bannerView.addView(bannerImage);
		
		return bannerView;
	}
}
