/*
 * Entry point for the recommend wall, shared as a lazily created singleton. showAdlist opens the
 * wall at once when an app id is configured; otherwise it initialises YjfSDK with a
 * ScoreUpdateListener, which opens the wall once a score update succeeds. showYiJiHuaNum and
 * showYiJiHuaWall work as a pair: the first shows a numeric badge on a view at most once per
 * calendar day, and the second saves today's date and opens the wall. The two share the badge and
 * newData fields, so they must be called on the same instance in that order.
 */
package com.dranero.escore.recommendwall;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.YjfSDK;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecommendSDK {

    Context context = null;
    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * reuse it.
     */
    public static RecommendSDK instance = null;
    private BadgeView badge = null;
    private String newData;

    private RecommendSDK() {
    }

    /**
     * 实例化
     *
     * @param context
     * @return
     */
    public static RecommendSDK getInstance(Context context) {
        if (instance == null) {
            instance = new RecommendSDK();
        }
        // The context is replaced on every call, so the most recent caller's context is the one
        // used by showAdlist and ScoreUpdateListener.
        instance.setContext(context);
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * 开启推荐广告墙
     */
    public void showAdlist() {
        // With no app id, the wall is not opened here; it opens only from
        // ScoreUpdateListener.updateScoreSuccess after YjfSDK reports a successful score update.
        if (SdkConfig.appId != null && !SdkConfig.appId.equals("")) {
            // Display modes 0, 1 and 2 all open the wall the same way; any other mode opens
            // nothing.
            switch (SdkConfig.displayMode) {
                case 0:
                    ShowWallRecommendActivity.launch(context, 1);
                    break;
                case 1:
                    ShowWallRecommendActivity.launch(context, 1);
                    break;
                case 2:
                    ShowWallRecommendActivity.launch(context, 1);
                    break;
                default:
                    break;
            }
        } else {

            YjfSDK.getInstance(context, new ScoreUpdateListener(this))
                    .initInstance("", "", "", "");
        }
    }

    public void showYiJiHuaNum(Context context, View view) {
        // 显示角标
        newData = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System
                .currentTimeMillis()));
        // The stored date under YJF_DATA is written only by showYiJiHuaWall, so the badge keeps
        // appearing until the wall has been opened once on the current day.
        String oldData = context.getSharedPreferences("com.dranero.escore.sdk.SharedPreferences", Activity.MODE_PRIVATE)
                .getString("YJF_DATA", "");
        if (!oldData.equals(newData)) {
            badge = new BadgeView(context, view);
            // Math.random() is in [0, 1), so the value runs from 5.0 to just under 10 and
            // truncates to 5..9; for example 0.73 gives 8.65, shown as 8.
            int randomNum = (int) ((Math.random() * 5) + 5);
            badge.setText(String.valueOf(randomNum));
            badge.setTextSize(9f);
            badge.setBadgeMargin(-1, -1);
            badge.show();
        }
    }

    /**
     * newData is set only by showYiJiHuaNum, so that call must come first for today's date to be
     * saved and the badge to stay hidden for the rest of the day.
     */
    public void showYiJiHuaWall(Context context, int in, int center, int out) {
        // 隐藏角标
        context.getSharedPreferences("com.dranero.escore.sdk.SharedPreferences", Activity.MODE_PRIVATE)
                .edit().putString("YJF_DATA", newData).commit();
        if (SdkConfig.appId == null || SdkConfig.appId.equals("")) {
            // YjfSDK is initialised here without a listener, and the wall is still launched below
            // in the same call.
            YjfSDK.getInstance(context, null).initInstance("", "", "", "");
        }
        switch (SdkConfig.displayMode) {
            case 0:
                if (badge != null) {
                    badge.hide();
                }
                // The cast below requires the context to be an Activity; the in and out animations
                // apply to this wall launch.
                ShowWallRecommendActivity.launch(context, 1);
                ((Activity) context).overridePendingTransition(in, out);
                break;
            case 1:
                if (badge != null) {
                    badge.hide();
                }
                ShowWallRecommendActivity.launch(context, 1);
                ((Activity) context).overridePendingTransition(in, out);
                break;
            case 2:
                if (badge != null) {
                    badge.hide();
                }
                ShowWallRecommendActivity.launch(context, 1);
                ((Activity) context).overridePendingTransition(in, out);
                break;
            default:
                break;
        }
    }
}
