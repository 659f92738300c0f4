package com.dranero.escore.sdk;

import android.net.Uri;

import com.dranero.escore.sdk.widget.WallInfo;

/**
 * SDK的全局配置和运行状态
 */
public class SdkConfig {
	// String fields start as the literal "", since DeviceUtil compares them with ==.
	public static String appId = "";
	public static String appKey = "";
	public static String devId = "";
	public static String appChannel = "";
	public static String imsi = "";
	public static String appName = "";
	public static String coopInfo = "";

	/** 初始化状态: 0 尚未初始化, 2 正在初始化, 1 初始化成功, 3 初始化失败 */
	public static int initState = 0;

	public static boolean appRunning;
	public static boolean loading;

	/** 签到状态, 0 为免费下载 */
	public static int signStatus;
	public static int isSignIn;
	/** 列表类型, 0 获取积分, 1 我的签到簿 */
	public static int pageType;
	public static int resultSize;
	public static int pageCount;
	public static int displayMode;
	public static int pageStyle;
	public static int reportMode;
	public static int showReportMode;
	/** 九宫格列数 */
	public static int gridColumns = 3;

	/** 当前选中的广告, 由WebActivity读取 */
	public static WallInfo selectedWall;

	public static Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");
}
