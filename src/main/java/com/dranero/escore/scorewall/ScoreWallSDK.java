/*
 * Single entry point through which a host app queries score, spends score and opens the ad wall,
 * first making sure the SDK is initialized each time. getInstance keeps one shared object whose
 * Context is replaced on every call and whose notifier is replaced only when a non-null one is
 * given. Score requests go to a new ScoreService wired to that notifier, or are handed to an
 * initialization callback when the device is not ready yet.
 */
package com.dranero.escore.scorewall;

import android.content.Context;
import android.widget.Toast;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.YjfSDK;
import com.dranero.escore.sdk.server.ScoreService;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;

/**
 * 广告积分墙对外统一接口
 * 对外整合了广告墙、查询积分、消耗积分、
 * 功能
 */
public class ScoreWallSDK {
    public static ScoreWallSDK instance = null;
    Context context = null;
    UpdateScordNotifier updateScordNotifier = null;

    private ScoreWallSDK() {
    }

    /**
     * A null notifier keeps the one set earlier, so callers can fetch the instance without losing
     * the listener.
     */
    public static ScoreWallSDK getInstance(Context context, UpdateScordNotifier mUpdateScordNotifier) {
        if (instance == null) {
            instance = new ScoreWallSDK();
        }
        instance.setContext(context);
        if (mUpdateScordNotifier != null) {
            instance.setUpdateScordNotifier(mUpdateScordNotifier);
        }
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setUpdateScordNotifier(UpdateScordNotifier updateScordNotifier) {
        this.updateScordNotifier = updateScordNotifier;
    }

    /**
     * 查询积分
     */
    public void getScore() {
        // With no app id yet, initialization runs with empty strings and no callback, before the
        // state checks below.
        if (SdkConfig.appId == null || SdkConfig.appId.equals("")) {
            YjfSDK.getInstance(context, null).initInstance("", "", "", "");
        }

        // Queries at once when initialization succeeded or a device uuid is already stored; state
        // 1 alone is enough even without a uuid.
        if (SdkConfig.initState == 1 || (DeviceUtil.getUuid(context) != null && !DeviceUtil.getUuid(context).equals(""))) {
            ScoreService service = new ScoreService();
            service.setListener(updateScordNotifier);
            service.getScore(context);
        } else {
            // In state 0 with no uuid, initialization starts again with a QueryScoreNotifier
            // holding this object, instead of querying now.
            if (SdkConfig.initState == 0) {
                try {
                    YjfSDK.getInstance(context, new QueryScoreNotifier(this)).initInstance("", "", "", "");
                } catch (Exception e) {

                }
            } else {
                // Any other state fails at once with type 1 and code 400, but only if a notifier
                // is set.
                if (updateScordNotifier != null) {
                    updateScordNotifier.updateScoreFailed(1, 400, "查询失败!");
                }
            }
        }
    }

    /**
     * 消耗积分
     */
    public void consumeScore(int num) {
        if(SdkConfig.appId == null || SdkConfig.appId.equals("")){
            YjfSDK.getInstance(context, null).initInstance("", "", "", "");
        }

        // Same readiness rule as getScore; the amount is passed on unchanged to ScoreService.
        if (SdkConfig.initState == 1 || (DeviceUtil.getUuid(context) != null && !DeviceUtil.getUuid(context).equals(""))) {
            ScoreService service = new ScoreService();
            service.setListener(updateScordNotifier);
            service.consumeScore(context, num);
        } else {
            if(SdkConfig.initState == 0){
                try{
                    // The amount is kept in the ConsumeScoreNotifier, so it is still available
                    // when initialization reports back.
                    YjfSDK.getInstance(context, new ConsumeScoreNotifier(this, num)).initInstance("", "", "", "");
                } catch (Exception e) {

                }
            } else {
                // A failure here uses type 2, which tells it apart from a failed query.
                if (updateScordNotifier != null) {
                    updateScordNotifier.updateScoreFailed(2, 400, "消耗失败!");
                }
            }
        }
    }

    /**
     * 广告積分墙显示
     */
    public void showAdlist() {
        if (SdkConfig.appId == null || SdkConfig.appId.equals("")) {
            YjfSDK.getInstance(context, null).initInstance("", "", "", "");
        }

        // States 0, 1 and 2 all open the wall the same way; state 3 shows an initialization-failed
        // toast, and any other value does nothing.
        switch (SdkConfig.initState) {
            case 0:
                ShowWallActivity.getInstance().launch(context, 0);
                break;
            case 1:
                ShowWallActivity.getInstance().launch(context, 0);
                break;
            case 2:
                ShowWallActivity.getInstance().launch(context, 0);
                break;
            case 3:
                Toast.makeText(this.context, "初始化失败!", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    public UpdateScordNotifier getUpdateScordNotifier() {
        return updateScordNotifier;
    }

}
