/*
 * Entry point for hosts: a lazily created singleton that keeps the latest Context and notifier,
 * hands out BannerView instances and starts the banner loop. showBanner loads directly when
 * SdkConfig.appId is set. Otherwise it initializes YjfSDK with a BannerScoreNotifier, which starts
 * loading once initialization reports success.
 */
package com.dranero.escore.banner;

import android.content.Context;

import com.dranero.escore.sdk.YjfSDK;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.view.BannerView;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;

/**
 * Banner接口
 */
public class BannerSDK {
	
	/**
	 * Created on first use without locking; every getInstance overwrites the context, so the last
	 * caller's Context builds later banners.
	 */
	public static BannerSDK instance = null;
	Context context = null;
	UpdateScordNotifier updateScordNotifier = null;
	private BannerSDK(){}
	/**
	 * 获取SDK实例
	 * @param context
	 * @return
	 */
	public static BannerSDK getInstance(Context context){
		if(instance == null ){
			instance = new BannerSDK();
		}
		instance.setContext(context);
		return instance;
	}
	/**
	 * 获取SDK实例
	 * @param context
	 * @return
	 */
	public static BannerSDK getInstance(Context context,UpdateScordNotifier updateScordNotifier){
		if(instance == null ){
			instance = new BannerSDK();
		}
		instance.setContext(context);
		// Unlike the one-argument form, this also replaces the notifier, which may be null.
		instance.setUpdateScordNotifier(updateScordNotifier);
		return instance;
	}
	/**
	 * 设置上下文信息
	 * @param context
	 */
	private void setContext(Context context){
		this.context = context;
	}
	
	/**
	 * 设置UpdateScordNotifier
	 * @param updateScordNotifier
	 */
	private void setUpdateScordNotifier(UpdateScordNotifier updateScordNotifier){
		this.updateScordNotifier = updateScordNotifier;
	}
	
	/**
	 * 创建BannerView
	 * @return
	 */
	public BannerView getBanner(){
		// Builds a fresh empty view each call; nothing appears until it is passed to showBanner.
		return BannerLoader.createBannerView(context);
	}
	
	/**
	 *  获取UpdateScordNotifier
	 * @return
	 */
	public UpdateScordNotifier getUpdateScordNotifier(){
		return this.updateScordNotifier;
	}
	/**
	 * 显示banner
	 * @param bannerView
	 */
	public synchronized void showBanner(BannerView bannerView){
		// An empty appId means the SDK is not set up, so loading waits for the init success
		// callback.
		if(SdkConfig.appId == null || SdkConfig.appId.equals("")){//如果sdk没有初始化
			YjfSDK.getInstance(context, new BannerScoreNotifier(this, bannerView)).initInstance("","","","");
		}else{
			BannerLoader.startLoading(context, bannerView, 0, updateScordNotifier);
		}
	}
	
}
