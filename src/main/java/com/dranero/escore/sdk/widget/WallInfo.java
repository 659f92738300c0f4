package com.dranero.escore.sdk.widget;

import com.AlsaLia.net.engine.download.DownloadInfo;

import java.io.Serializable;

/**
 * 广告信息
 * state: 0 未下载, 1 下载中, 2 下载完成, 3 已安装
 */
public class WallInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	public Integer id;                   //广告ID
	public int    ownerId;               //广告主ID
	public int    resourceSize;          //资源大小
	public String title;                 //名称
	public String resourceUrl;           //资源地址
	public String fileName;              //本地保存文件名
	public String packageName;           //包名
	public int    page_type;             //广告页面类型
	public int    interval;              //更新时间间隔
	public String adimage_url;           //广告图片
	public int    adimage_width;
	public int    adimage_height;
	public String ad_url;                //网页广告地址
	public int    ad_type;               //0 应用, 其它为网页广告
	public int    isDownload;
	public int    delay_time;
	public String score_msg;             //积分说明
	public GeneralInfo generalInfo;
	public int    state;
	public int    bannerTag;             //1 为广告位
	public DownloadInfo downloadInfo;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
