/*
 * Handles a tap on the banner image by branching on the ad's ad_type. Type 0 opens DetailActivity
 * with the WallInfo in a Bundle, and type 1 opens WebActivity. Type 3 hands the ad to
 * AdDownloader, and any other type toggles the static mask and open button that
 * BannerLoader.showAd built over this layout.
 */
package com.dranero.escore.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.server.AdDownloader;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.view.DetailActivity;
import com.dranero.escore.sdk.view.WebActivity;
import com.dranero.escore.sdk.widget.WallInfo;

/*
 * Banner点击事件监听类
 */
class BannerItemClickListener implements View.OnClickListener {
	private final WallInfo wallInfo;
	private final Context context;
	private final RelativeLayout layout;

	BannerItemClickListener(WallInfo wallInfo, Context context, RelativeLayout layout) {
		this.wallInfo = wallInfo;
		this.context = context;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// A missing ad or id leaves nothing to open or report, so the click is ignored.
		if (wallInfo == null || wallInfo.id == null) {
			return;
		}
		if (wallInfo.ad_type == 0)// 跳转到详情页
		{
			// 跳转到详情页
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("wallInfo", wallInfo);
			// adType is always 4 here, whatever ad_type holds.
			bundle.putInt("adType", 4);
			intent.putExtras(bundle);
			intent.setClass(context, DetailActivity.class);
			context.startActivity(intent);
		} else if (wallInfo.ad_type == 1)// 跳转URL
		{

			// 打开网页
			SdkConfig.selectedWall = wallInfo;
			// The Intent carries no extras; the ad is left in the static SdkConfig.selectedWall,
			// which is set just before.
			Intent intent = new Intent();
			intent.setClass(context, WebActivity.class);
			context.startActivity(intent);
		} else if (wallInfo.ad_type == 3)// Download
		{
			// State 2 is reset to 0 and its cached record under the id string is dropped, so the
			// check below starts the download again.
			if (wallInfo.state == 2) {
				wallInfo.state = 0;
				DownloadCache.sessionTable.remove(String.valueOf(wallInfo.id));

			}
			if (wallInfo.state == 0 || wallInfo.state == 3) {
				AdDownloader.init((Handler) null).handleClick(context, wallInfo);
			}
		} else {

			switch (BannerLoader.openButton.getVisibility()) {
				case View.VISIBLE:
					// Index 2 goes before index 1: removing the mask at 1 first would shift the
					// button down to 1.
					layout.removeViewAt(2);
					layout.removeViewAt(1);
					BannerLoader.openButton.setVisibility(View.GONE);
					break;
				default :
					// 将可能存在的添加多余小部件移除
					for(;layout.getChildCount()>1;){
						// Keeps only the ad image at index 0, so the mask lands at 1 and the
						// button at 2, as the VISIBLE branch expects.
						layout.removeViewAt(1);
					}
					//添加蒙板及打开按钮
					layout.addView(BannerLoader.maskView, 1);
					layout.addView(BannerLoader.openButton, 2);
					// 设置显示动画
					if (DeviceUtil.getOsVersion() == null || !DeviceUtil.getOsVersion().contains("Android4.1.2")) {
						// Slides the button in from 500 pixels right of its place over 200 ms, and
						// fill-after keeps the end position.
						Animation rightShowAnimation = new TranslateAnimation(500, 0, 0, 0);
						rightShowAnimation.setDuration(200);
						rightShowAnimation.setFillAfter(true);
						BannerLoader.openButton.startAnimation(rightShowAnimation);
					}
					BannerLoader.openButton.setVisibility(View.VISIBLE);
					// The click is reported only when the overlay opens, not when it closes.
					Thread clickThread = new Thread(new ClickReportTask(this, context, wallInfo));
					clickThread.start();
					break;
			}
		}
	}
}
