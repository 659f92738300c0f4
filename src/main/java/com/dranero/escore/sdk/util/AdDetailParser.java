package com.dranero.escore.sdk.util;

import com.dranero.escore.sdk.widget.DetailInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 广告详情解析
 */
public class AdDetailParser {

	public static DetailInfo parseDetailInfo(JSONObject json) throws JSONException {
		DetailInfo info = new DetailInfo();
		info.detail_icon_Url = json.getString("detail_icon_Url");
		// 截图URL列表, 元素为String以便整体序列化
		info.detail_picturesUrl = new ArrayList();
		JSONArray pictures = json.optJSONArray("detail_picturesUrl");
		for (int i = 0; pictures != null && i < pictures.length(); i++) {
			info.detail_picturesUrl.add(pictures.getString(i));
		}
		info.detail_first = json.getString("detail_first");
		info.detail_second = json.getString("detail_second");
		info.detail_third = json.getString("detail_third");
		info.detail_fourth = json.getString("detail_fourth");
		info.detail_fifth = json.getString("detail_fifth");
		info.detail_sixth = json.getString("detail_sixth");
		info.detail_seventh = json.getString("detail_seventh");
		info.isDownload = json.getInt("isDownload");
		return info;
	}
}
