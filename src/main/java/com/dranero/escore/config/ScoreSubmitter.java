package com.dranero.escore.config;

import android.content.Context;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.database.AppDbHelper;
import com.dranero.escore.sdk.http.HttpHelper;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.util.Util;
import com.dranero.escore.sdk.widget.AppInfo;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers the device with the server (uuid and sid are saved) and reports the installed apps.
 */
class ScoreSubmitter {
    private UpdateScordNotifier notifier = null;

    void setNotifier(UpdateScordNotifier notifier) {
        this.notifier = notifier;
    }

    /**
     * One registration attempt. initState is 2 while it runs, then 1 on success or 3 on failure.
     * On success the notifier gets the device's score with status 0.
     */
    boolean initialize(Context context) {
        SdkConfig.initState = 2;
        String url = "http://sdk.escore.example/EScore_Service/common/initializeE.do";
        JSONObject data = null;
        if (DeviceInfo.isNetworkAvailable(context)) {
            byte[] bytes = HttpHelper.postUrl(context, url, DeviceUtil.getDeviceInfoParams(context));
            try {
                JSONObject returnJson = Util.Bytes2Json(bytes);
                if (returnJson != null && returnJson.getString("status").equalsIgnoreCase("ok")) {
                    data = returnJson.getJSONObject("data");
                    context.getSharedPreferences("com.dranero.escore.sdk.SharedPreferences", Context.MODE_PRIVATE)
                            .edit().putString("uuid", data.getString("uuid"))
                            .putString("sid", data.getString("sid")).commit();
                }
            } catch (Exception e) {
                LogUtil.error("[ERR]", "initialize: " + e);
                data = null;
            }
        }
        if (data == null) {
            SdkConfig.initState = 3;
            return false;
        }
        SdkConfig.initState = 1;
        if (notifier != null) {
            notifier.updateScoreSuccess(0, data.optInt("score"), 0, data.optString("unit"));
        }
        return true;
    }

    /**
     * Sends the apps not reported before; once the server accepts them they are saved, so they are
     * not sent again.
     */
    void reportInstalledApps(Context context, List apps, String installedAppsJson) {
        String url = "http://sdk.escore.example/EScore_Service/common/uuid_installedAppsE.do";
        try {
            String postParam = "uuid=" + DeviceUtil.getUuid(context) + "&sid=" + DeviceUtil.getSid(context)
                    + "&apps=" + URLEncoder.encode(installedAppsJson, "UTF-8");
            JSONObject returnJson = Util.Bytes2Json(HttpHelper.postUrlSecondary(context, url, postParam));
            if (returnJson == null || !returnJson.getString("status").equalsIgnoreCase("ok")) {
                return;
            }
            AppDbHelper helper = new AppDbHelper(context);
            AppDbHelper.database = helper.getWritableDatabase();
            for (int i = 0; i < apps.size(); i++) {
                AppInfo app = (AppInfo) apps.get(i);
                AppDbHelper.save(app.appName, app.packageName);
            }
            AppDbHelper.database.close();
            AppDbHelper.database = null;
            helper.close();
        } catch (Exception e) {
            LogUtil.error("[ERR]", "reportInstalledApps: " + e);
        }
    }
}
