/*
 * Fetches one ad's details from the server and turns them into a DetailInfo. getAdDetail checks
 * connectivity, posts the sid, uuid and ad id through HttpHelper.postUrl, parses the reply bytes
 * as JSON and passes the nested adDetail object to AdDetailParser. Every failure path ends in a
 * null result rather than an exception.
 */
package com.dranero.escore.sdk.http;

import android.content.Context;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.util.AdDetailParser;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.util.Util;
import com.dranero.escore.sdk.widget.DetailInfo;

import org.json.JSONObject;

public class DetailService {
    /**
     * Obtain advertisement details
     *
     * @return the parsed details, or null
     */
    public static DetailInfo getAdDetail(Context context, int adId) {
        String url = "http://sdk.escore.example/EScore_Service/visit/ad_detailsE.do";

        DetailInfo detailInfo = null;
        // With no network no request is made and the caller gets null.
        if (!DeviceInfo.isNetworkAvailable(context)) {
            return detailInfo;
        }

        // The parameters are joined as is, without URL encoding.
        String postParam = "sid=" + DeviceUtil.getSid(context) + "&uuid="
                + DeviceUtil.getUuid(context) + "&adId=" + adId;
        byte[] bytes = HttpHelper.postUrl(context, url, postParam);
        if (bytes != null) {
            try {
                // The org.json getters throw when a key is missing, so a reply without status,
                // data or adDetail falls into the catch and still yields null.
                JSONObject returnJson = Util.Bytes2Json(bytes);
                LogUtil.debug("[SDK]", "detailFromServer returnJson: "
                        + returnJson.toString());
                String status = returnJson.getString("status");
                JSONObject data = returnJson.getJSONObject("data");
                if (data != null) {
                    // Only an "ok" status, compared ignoring case, produces a result.
                    if (status.equalsIgnoreCase("ok")) {
                        JSONObject adDetail = data.getJSONObject("adDetail");
                        if (adDetail != null) {
                            detailInfo = AdDetailParser.parseDetailInfo(adDetail);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.error("[ERR]", "detailFromServer: " + e);
            }
        }
        return detailInfo;
    }
}
