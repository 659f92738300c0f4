/*
 * Holds the wall's user-facing Chinese texts as public static fields, followed by the alias names
 * the screens read.
 */
package com.dranero.escore.sdk.widget;

public class WallMessages {
	/**
	 * Not final, so each text can be reassigned at run time.
	 */
	public static String loginFailed = "SDK登录失败!" ;				//SDK登陆失败文字提示
	public static String loading = "加载中...";				//加载中提示
	public static String networkError = "网络超时或异常!";			//网络异常导致数据未加载提示
	public static String storageFull = "存储空间已满!";			//磁盘存储已满提示
	public static String preparingDownload = "准备下载, 请稍候...";		
	public static String downloading = "正在下载...";
	public static String downloadComplete = "下载完成!";
	public static String packageInfoIncomplete = "资源包信息不完整!";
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

	// Names used by the screens, in the order of the messages above. They take the texts when the
	// class loads, so a text replaced later reaches only the screens that read its own name.
	public static String failureMessage = loginFailed;
	public static String loadingText = loading;
	public static String text3 = networkError;
	/**
	 * loadFailedText and AD_LIST_ERROR hold the same text as text3, but each is a separate field
	 * that can be changed on its own.
	 */
	public static String loadFailedText = networkError;
	public static String AD_LIST_ERROR = networkError;
	public static String text4 = storageFull;
	public static String text5 = preparingDownload;
	public static String text6 = downloading;
	public static String text7 = downloadComplete;
	public static String downloadFinishedText = downloadComplete;
	public static String text9 = downloadProgressPrefix;
	public static String text10 = downloadProgressSuffix;
	public static String text11 = back;
	public static String text12 = next;
	public static String text13 = download;
	/**
	 * The download, open and activated texts each back several aliases, used for the small and big
	 * buttons and the received states.
	 */
	public static String smallButtonText = download;
	public static String receive = download;
	public static String text14 = open;
	public static String smallButtonState3Text = open;
	public static String received = open;
	public static String text15 = activated;
	public static String smallButtonDownloadedText = activated;
	public static String text16 = downloadNow;
	public static String bigButtonText = downloadNow;
	public static String text17 = openNow;
	public static String bigButtonState3Text = openNow;
	/**
	 * The big button's downloaded state uses the longer alreadyActivated text, while
	 * smallButtonDownloadedText uses activated.
	 */
	public static String bigButtonDownloadedText = alreadyActivated;
}
