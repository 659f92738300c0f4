/*
 * Keeps one lazily created instance, replaces its context on every getInstance call, and opens the
 * ad wall from it. showAdlist starts initialisation when no app id is set. It then launches
 * ShowWallNineActivity in every initState except 3, where it only shows a toast.
 */
package com.dranero.escore.ninewall;

import android.content.Context;
import android.widget.Toast;

import com.dranero.escore.sdk.YjfSDK;
import com.dranero.escore.sdk.SdkConfig;

/**
 * 九宫格api
 * 
 */
public class NineWallSDK {
	// 唯一实例
	public static NineWallSDK instance = null;
	private Context context = null;

	private NineWallSDK() {

	}

	/**
	 * 返回一个唯一实例
	 */

	public static NineWallSDK getInstance(Context context) {
		if (instance == null) {
			instance = new NineWallSDK();
		}
		instance.setContext(context);
		return instance;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 显示广告列表
	 */

	public void showAdlist() {
		// The switch below reads initState right after this call, so it sees whatever state
		// initInstance has left.
		if (SdkConfig.appId == null || SdkConfig.appId.equals("")) {
			YjfSDK.getInstance(context, null).initInstance("", "", "",
					"");
		}
		switch (SdkConfig.initState) {
		case 0:// 尚未初始化
			ShowWallNineActivity.launch(context,2);
			break;
		case 1:// 初始化成功
			ShowWallNineActivity.launch(context,2);
			break;
		case 2:// 正在初始化
			ShowWallNineActivity.launch(context,2);
			break;
		case 3:// 初始化失败
			Toast.makeText(context, "初始化失败!", Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
