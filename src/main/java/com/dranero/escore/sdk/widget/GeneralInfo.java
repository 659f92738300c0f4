/*
 * Serializable holder for one wall entry: an icon URL, three left-side texts, one right-side text
 * and a description, all public fields set directly.
 */
package com.dranero.escore.sdk.widget;

import java.io.Serializable;

public class GeneralInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String  wall_icon_Url  ;                          			 			 //图标url
	public String  wall_left_first   ;         			                //文字
	public String  wall_left_second  ;                       			//文字
	public String  wall_left_third   ;	                     			//文字
	public String  wall_right     ;             			 			//文字
	public String  wall_desc      ;             			 				//描述
}
