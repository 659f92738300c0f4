/*
 * Background loop that, each refreshInterval seconds, shows a new banner ad while the bound
 * activity is on top, or starts SDK initialization when no uuid exists yet. It ends only when
 * BannerLoader.threadCounter moves past this thread's number.
 */
package com.dranero.escore.banner;

import android.content.Context;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.YjfSDK;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.view.BannerView;

class BannerRefreshTask implements Runnable {
	private final Context context;
	private final BannerView bannerView;
	private final int index;
	BannerRefreshTask(Context context, BannerView bannerView, int index) {
		this.context = context;
		this.bannerView = bannerView;
		this.index = index;
	}

	@Override
	public void run() {
		// 循环检测当前活动的Activity是否是主包Activity，如果是则显示Banner广告
		while (Thread.currentThread().getName().equals(BannerLoader.threadCounter - 1 + "BannerModel")) {
			try {
				if(DeviceUtil.getUuid(context) != null && !DeviceUtil.getUuid(context).equals("")){//如果sdk已经初始化，则执行下面的步骤
					if (BannerLoader.isTopActivityMatch(context)) {
						BannerLoader.showAd(context, bannerView, index);
					}
				}else{
					if(SdkConfig.initState == 0){//如果sdk已经被初始化ok，或者正在初始化 则不要再初始化这个sdk
						try{
							YjfSDK.getInstance(context,null).initInstance("", "", "", "");
						}catch(Exception e){
							if(BannerLoader.updateNotifier != null){
								BannerLoader.updateNotifier.updateScoreFailed(4, 0, "获取图片失败!");
							}
							LogUtil.error("[ERR]", e.getMessage());
						}
					}
				}
				// refreshInterval is read every round, so an interval set by showAd applies to the
				// next wait.
				Thread.sleep(BannerLoader.refreshInterval * 1000);
			} catch (Exception ex) {
				// Any failure is reported and the loop still waits one interval before retrying,
				// so errors cannot spin it.
				LogUtil.error("[ERR]", "showBanner: " + ex);
				if(BannerLoader.updateNotifier != null){
					BannerLoader.updateNotifier.updateScoreFailed(4, 0, "获取图片失败!");
				}
				try {
					Thread.sleep(BannerLoader.refreshInterval * 1000);
				} catch (InterruptedException ie) {
					LogUtil.error("[ERR]", "showBanner: " + ie);
				}

			}
		}
	}
}
