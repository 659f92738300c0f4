/*
 * Keeps one process-wide controller that builds the app wall's start page and opens the wall
 * activity. createInstance must run first, because it stores the Context statically and creates
 * the task and cache managers; openWall, fillParams and getWebView all read that Context.
 * fillParams gathers device values into params. buildHtml then turns them, through
 * buildParamScript, into an inline script placed before the remote sdk.js. getWebView creates the
 * view that shows the page.
 */
package com.qq.e.appwall;

import android.content.Context;
import android.content.Intent;

import com.qq.e.appwall.util.AppwallCacheManager;
import com.qq.e.appwall.util.AppwallConfig;
import com.qq.e.appwall.util.DeviceInfo;
import com.qq.e.comm.BaseController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AppwallController extends BaseController {

	/**
	 * Static so that the static openWall can start the activity; only the constructor sets it.
	 */
	private static Context context;
	private static AppwallController instance;
	private static AppwallWebView webView;
	private String posId;
	private HashMap params;
	private AppwallTaskManager taskManager;
	private AppwallCacheManager cacheManager;
	private boolean testAd;

	/**
	 * 私有构造方法，生成广告墙Controller时需要传入posid
	 */
	private AppwallController(Context context, String posId) {
		AppwallController.context = context;
		this.posId = posId;
		this.cacheManager = new AppwallCacheManager(context);
		this.taskManager = new AppwallTaskManager(context);
	}

	protected static AppwallController getInstance() {
		return AppwallController.instance;
	}

	/**
	 * Only the first call creates the controller; later calls return it unchanged and ignore their
	 * context and posId, so the page's posid always comes from the first call. Synchronized so two
	 * racing first calls cannot build two instances.
	 */
	public static synchronized AppwallController createInstance(Context context, String posId) {
		if (AppwallController.instance == null) {
			AppwallController.instance = new AppwallController(context, posId);
		}
		return AppwallController.instance;
	}

	/**
	 * Needs createInstance to have run first; otherwise the static context is null and this
	 * throws.
	 */
	public static void openWall() {
		Intent intent = new Intent();
		intent.setClass(AppwallController.context, AppwallActivity.class);
		AppwallController.context.startActivity(intent);
	}

	/**
	 * 生成初始服务参数脚本
	 */
	private String buildParamScript() {

		// Produces one inline script that defines window['GDTMOBDATA']. For params {uid=abc} and
		// posId P it yields <script>window['GDTMOBDATA'] =
		// {'uid':'abc','posid':'P','adtype':'maw','testad':false};</script>. Entry order follows
		// HashMap iteration and is not fixed.
		StringBuilder sb = new StringBuilder("<script>");
		sb.append("window['GDTMOBDATA'] = {");
		if (this.params != null) {
			Iterator i = this.params.entrySet().iterator();
			String key;
			String value;
			while (i.hasNext()) {
				Map.Entry param = (Map.Entry) i.next();

				key = (String) param.getKey();
				// These casts need every key and value to be a String, which is why fillParams
				// turns numbers into strings.
				value = (String) param.getValue();

				sb.append("'" + escapeJs(key) + "':'" + escapeJs(value) + "',");
			}

		}

		sb.append("'posid':'" + this.posId + "',");
		sb.append("'adtype':'maw',");
		// Last entry, so it has no trailing comma; the boolean is written unquoted as true or
		// false.
		sb.append("'testad':" + testAd);

		sb.append("};");

		sb.append("</script>");

		return sb.toString();
	}

	/**
	 * 转义单引号JS字符串中的特殊字符
	 */
	private static String escapeJs(String s) {
		if (s == null)
			return s;
		// Backslashes are doubled first so that the backslashes added by later replacements are
		// not doubled again. "</" becomes "<\/" so a value cannot end the surrounding script
		// element. For example it's becomes it\'s; null is returned as is.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("</", "<\\/");
	}

	/**
	 * 获得任务列表管理对象
	 */
	protected final AppwallTaskManager getTaskManager() {
		return this.taskManager;
	}

	/**
	 * 创建新的广告WebView并保存
	 */
	protected final AppwallWebView getWebView() {
		// Builds a new view on every call and overwrites the static reference; the view is given
		// the application context, not the stored one.
		webView = new AppwallWebView(context.getApplicationContext(), this);
		return webView;
	}

	/**
	 * 填写初始服务参数
	 */
	protected final void fillParams() {
		// Creates the map on first use, then overwrites the same keys on later calls, so calling
		// again refreshes values without adding entries. Must run before buildHtml for device
		// values to appear in the page.
		if (this.params == null)
			this.params = new HashMap();

		this.params.put("uid", DeviceInfo.getUid(context));
		this.params.put("mv", DeviceInfo.getVersion(context));
		this.params.put("lg", DeviceInfo.getLanguage());
		// Numbers are appended to "" to become strings, since buildParamScript casts each value to
		// String.
		this.params.put("w", DeviceInfo.getWidth(context) + "");
		this.params.put("h", DeviceInfo.getHeight(context) + "");
		this.params.put("an", DeviceInfo.getAppName(context));
		this.params.put("dd", DeviceInfo.getDensity(context) + "");
		this.params.put("did", DeviceInfo.getDeviceId(context));
		this.params.put("apil", DeviceInfo.apiLevel + "");
		this.params.put("md", DeviceInfo.model);
		this.params.put("sdkv", "1.3");
	}

	/**
	 * 生成广告墙初始页面
	 */
	protected final String buildHtml() {
		// html头部文件以及title
		StringBuilder sb = new StringBuilder();
		sb.append("<!doctype html><html><head>");
		sb.append("<meta http-equiv='X-UA-Compatible' content='edge' />");
		sb.append("<meta charset='utf-8' />");
		sb.append("<meta name='viewport' content='width=device-width,height=device-height,user-scalable=0'/>");
		// The parameter script comes before sdk.js in the document, so window['GDTMOBDATA']
		// already exists when that script runs.
		sb.append(buildParamScript());
		sb.append("<title>广点通移动广告</title>");
		// 广告墙样式表
		sb.append("<style>*{margin:0;padding:0}ul,li,ol{list-style:none}a{text-decoration:none;}img{border:none}html{height:100%;}body{font-size:12px;height:100%;font-family:sans-serif;word-break: break-all;}.screen{height:100%;position:relative;}.title{position:absolute;z-index:999;top:0;left:0;text-align:center;font-size:16px;padding:15px 0;width:100%;background-image:-webkit-linear-gradient(top,#FCFCFD,#D6DADC);background-image: -webkit-gradient(linear, left top, left bottom, from(#FCFCFD), to(#D6DADC));border-bottom:1px solid #A8AFB5;-webkit-box-shadow:0 -2px 18px #000;}.title .col-l{min-width:48px;position:absolute;top:0;left:10px}.title .b-bak{display:inline-block;font-size:12px;text-align:center;text-decoration:none;color:#000;font-weight:900;background-image:url(http://qzonestyle.gtimg.cn/open_proj/html/gdt/app-phone/app-wall/sprite/gdt-app-wall.png?max_age=19830211&d=20130605182120);background-position:0 -47px;position:relative;height:28px;line-height:28px;margin-top:15px}.title .b-bak:before{width:13px;content:\"\";position:absolute;top:0;left:-13px;background-image:url(http://qzonestyle.gtimg.cn/open_proj/html/gdt/app-phone/app-wall/sprite/gdt-app-wall.png?max_age=19830211&d=20130605182120);background-position:-29px -47px;height:28px}.title .b-bak:after{width:7px;content:\"\";position:absolute;top:0;right:-7px;background-image:url(http://qzonestyle.gtimg.cn/open_proj/html/gdt/app-phone/app-wall/sprite/gdt-app-wall.png?max_age=19830211&d=20130605182120);background-position:-43px -47px;height:28px}.load-before{position:absolute;top:50%;margin-top:-49px;width:100%}.loading{height:32px;line-height:32px;text-align:center;font-size:20px;padding-bottom:15px}.load-fail{text-align:center;font-size:14px;position:absolute;top:50%;left:50%;margin:-35px 0 0 -54px;z-index:5}.load-fail p{width:108px;text-align:center}.load-fail a{margin-top:15px}.loading-fail{display:inline-block;height:26px;width:70px;line-height:26px;background-image:-webkit-linear-gradient(top,#F5F6F7,#D0D7D9);border-color:#B7BBBB #B2B5B7 #AEB1B3 #B2B5B7;color:#42454B;border-width:1px;border-style:solid}.loading .loading-fail{margin-top:7px}.loading i{display:inline-block;height:32px;width:32px;position:relative;background:url(http://qzonestyle.gtimg.cn/open_proj/html/gdt/app-phone/app-wall/img/loading.gif?max_age=19830211&d=20130605182120);top:7px}@media only screen and (-webkit-min-device-pixel-ratio:1.5),only screen and (min--moz-device-pixel-ratio:1.5),only screen and (-o-min-device-pixel-ratio:3/2),only screen and (min-device-pixel-ratio:1.5){.wall .title .b-bak{background-image:url(http://qzonestyle.gtimg.cn/open_proj/html/gdt/app-phone/app-wall/sprite/gdt-app-wall@2x.png?max_age=19830211&d=20130605182120);background-size:125px 28px;background-position:0 0}.title .b-bak:before{background-image:url(http://qzonestyle.gtimg.cn/open_proj/html/gdt/app-phone/app-wall/sprite/gdt-app-wall@2x.png?max_age=19830211&d=20130605182120);background-size:125px 28px;background-position:-29px 0}.title .b-bak:after{background-image:url(http://qzonestyle.gtimg.cn/open_proj/html/gdt/app-phone/app-wall/sprite/gdt-app-wall@2x.png?max_age=19830211&d=20130605182120);background-size:125px 28px;background-position:-43px 0}</style>");

		sb.append("</head>");
		// 广告墙页面元素
		sb.append("<body style=\"width:auto;\">");

		// The back link uses the gdtmsg scheme with host e.qq.com, so AppwallWebClient intercepts
		// it instead of navigating.
		sb.append("<div class=\"screen\"  style=\"height:100%;margin-bottom:30px;\"><div class=\"title\" id=\"title\"><h2>精品推荐</h2><span class=\"col-l\"><a href=\"gdtmsg://e.qq.com/closewall\" class=\"b-bak\">返回</a></span></div><div class=\"loading load-before\" id=\"pageloading\"><i></i>&nbsp;正在载入...</div></div>");

		// 加载页面脚本
		sb.append("<script src=");
		// The script address is the configured base URL plus "1.3/sdk.js" and a suffix that
		// AppwallConfig derives from the current instance.
		sb.append(AppwallConfig.getBaseUrl());
		sb.append("1.3/sdk.js" + AppwallConfig.getSdkSuffix(getInstance()));
		sb.append("></script>");

		sb.append("</body></html>");
		return sb.toString();
	}


	/**
	 * 获得AppwallController存储的Context
	 */
	@Override
	public final Context getContext() {
		return AppwallController.context;
	}

}
