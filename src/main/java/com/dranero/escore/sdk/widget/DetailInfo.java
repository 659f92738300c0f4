/*
 * Serializable holder for an app's detail page: an icon URL, a list of screenshot URLs, seven text
 * lines and a download flag, all public fields filled directly.
 */
package com.dranero.escore.sdk.widget;

import java.io.Serializable;
import java.util.List;

public class DetailInfo  implements Serializable{

	private static final long serialVersionUID = 1L;
	public String detail_icon_Url ;           		//应用图标url
	/**
	 * Raw List, so element types are not checked when it is read.
	 */
	public List  detail_picturesUrl ;         		//详情截图url - URL列表
	public String detail_first  ;             		//详情文字
	public String detail_second ;             		//详情文字
	public String detail_third  ;             		//详情文字
	public String detail_fourth ;             	 	//详情文字
	public String detail_fifth  ;             		//详情文字
	public String detail_sixth  ;             		//详情文字
	public String detail_seventh;	         	 	//详情文字
	public int    isDownload    ;          		//是否已经下载  
}
