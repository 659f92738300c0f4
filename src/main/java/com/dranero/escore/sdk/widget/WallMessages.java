package com.dranero.escore.sdk.widget;

/**
 * User-visible texts in non-final static fields, so any caller may replace them at runtime for all
 * screens.
 */
public class WallMessages {
	public static String loginFailed = "SDK登录失败!" ;				//SDK登陆失败文字提示
	public static String loading = "加载中...";				//加载中提示
	public static String networkError = "网络超时或异常!";			//网络异常导致数据未加载提示
	public static String storageFull = "存储空间已满!";			//磁盘存储已满提示
	public static String preparingDownload = "准备下载, 请稍候...";		
	public static String downloading = "正在下载...";
	public static String downloadComplete = "下载完成!";
	public static String packageInfoIncomplete = "资源包信息不完整!";
	/**
	 * Progress text is built as prefix, then the progress value, then the suffix.
	 */
	public static String downloadProgressPrefix = "正在下载, 当前已下载" ;
	public static String downloadProgressSuffix = "!" ;
	public static String back = "返    回";
	public static String next = "下一个" ;
	public static String download = "下载";
	public static String open = "打开";
	public static String activated = "已激活";
	public static String downloadNow = "立即下载";
	public static String openNow = "立即打开";
	public static String alreadyActivated = "已经激活";
}
