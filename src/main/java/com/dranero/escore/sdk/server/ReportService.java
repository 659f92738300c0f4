/*
 * Sends reports to the server: user feedback, the SdkConfig.coopInfo value, and action logs. Each
 * call does nothing when no network is available. Only sendFeedback reads the reply and turns it
 * into "ok" or null; the other two pass their parameters to HttpHelper.postUrlSecondary and ignore
 * its result.
 */
package com.dranero.escore.sdk.server;

import android.content.Context;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.http.HttpHelper;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.util.Util;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReportService {

    /**
     * Returns "ok" only when the reply's status equals "ok" ignoring case. An "error" status, any
     * other status, no reply, a parse failure or no network all give null. The feedback and the
     * address are URL-encoded, so an '&' or '=' typed by the user cannot split the parameters.
     */
    public static String sendFeedback(Context context, String userFeedback, String emailAddr) {
        String url = "http://sdk.escore.example/EScore_Service/visit/heplDesc.do";
        boolean network = DeviceInfo.isNetworkAvailable(context);
        if (network) {
            String postParam = "uuid=" + DeviceUtil.getUuid(context) + "&userFeedback=" + encodeParam(userFeedback)
                    + "&emailAddr=" + encodeParam(emailAddr);
            byte[] bytes = HttpHelper.postUrl(context, url, postParam);
            if (bytes != null) {
                try {
                    JSONObject returnJson = Util.Bytes2Json(bytes);
                    LogUtil.debug("[SDK]", "adListFromServer returnJson: "
                            + returnJson.toString());
                    String status = returnJson.getString("status");
                    if (status != null) {
                        if (status.equalsIgnoreCase("ok")) {
                            return "ok";
                        } else if (status.equalsIgnoreCase("error")) {
                            return null;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.error("[ERR]", "adListFromServer: " + e);
                }
            }
        }
        return null;
    }

    public static void syncCoopInfo(Context context) {
        String url = "http://sdk.escore.example/EScore_Service/common/uuid_getCoopInfo.do";
        boolean network = DeviceInfo.isNetworkAvailable(context);
        // The request is skipped when coopInfo is null, empty or only whitespace. When sent, the
        // value is appended without encoding.
        if (network && SdkConfig.coopInfo != null && !SdkConfig.coopInfo.trim().equals("")) {
            String postParam = "uuid=" + DeviceUtil.getUuid(context) + "&sid="
                    + DeviceUtil.getSid(context) + "&appId=" + DeviceUtil.getAppId(context)
                    + "&coop_info=" + SdkConfig.coopInfo;
            HttpHelper.postUrlSecondary(context, url, postParam);
        }
    }

    /**
     * Posts one action record, with each argument as its own parameter. ids is appended without
     * encoding, and a null ids is sent as the text "null".
     */
    public static void logAction(Context context, int ac, int id, int page_type, int bannerTag,
            String ids) {
        boolean network = DeviceInfo.isNetworkAvailable(context);
        String url = "http://sdk.escore.example/EScore_Service/visit/uuid_actionlogE.do";
        if (network) {
            String postParam = "uuid=" + DeviceUtil.getUuid(context) + "&sid="
                    + DeviceUtil.getSid(context) + "&ac=" + ac + "&id=" + id + "&page_type="
                    + page_type + "&bannerTag=" + bannerTag + "&ids=" + ids;
            HttpHelper.postUrlSecondary(context, url, postParam);
        }
    }

    /**
     * String.valueOf turns a null value into "null" before encoding. UTF-8 is a charset every Java
     * platform must support, so the fallback that returns the raw text does not normally run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
