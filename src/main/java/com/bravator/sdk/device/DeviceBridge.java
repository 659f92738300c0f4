package com.bravator.sdk.device;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bravator.sdk.adview.support.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告请求信息：广告位、账号、SDK 来源及设备信息，页面通过 getRequestInfo 取得
 */
public final class DeviceBridge {
	private Context context;
	private String adSlot = "";
	private String accountKey = "";
	private String platform = "";
	private String platformVersion = "";

	public DeviceBridge(Context context, WebView webView) {
		this.context = context;
	}

	public final void setAdSlotAccountKey(String adSlot, String accountKey) {
		this.adSlot = adSlot;
		this.accountKey = accountKey;
	}

	public final void setSdkSrc(String platform, String platformVersion) {
		this.platform = platform;
		this.platformVersion = platformVersion;
	}

	@JavascriptInterface
	public final String getRequestInfo() {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("adSlot", adSlot);
		info.put("accountKey", accountKey);
		info.put("platform", platform);
		info.put("platformVersion", platformVersion);
		info.put("model", Build.MODEL);
		info.put("region", CommonUtils.getRegionCode(context));
		return new JSONObject(info).toString();
	}
}
