/*
 * Runs the second step of a score query. On success it creates a ScoreService whose listener is
 * the SDK's own notifier and calls getScore, so the balance reaches that notifier. On failure it
 * reports update type 1, code 400 and a fixed message, ignoring the values it received.
 */
package com.dranero.escore.scorewall;

import com.dranero.escore.sdk.server.ScoreService;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;

class QueryScoreNotifier implements UpdateScordNotifier {
    final ScoreWallSDK sdk;

    QueryScoreNotifier(ScoreWallSDK scoreWallSDK) {
        sdk = scoreWallSDK;
    }

    public void updateScoreFailed(int updateType, final int errorcode,
                                  String message) {
        if (sdk.updateScordNotifier != null) {
            sdk.updateScordNotifier
                    .updateScoreFailed(1, 400, "查询失败!");
        }
    }

    public void updateScoreSuccess(int updateType, final int vamount,
                                   int canUploadAmount, String userName) {
        ScoreService ss = new ScoreService();
        ss.setListener(sdk.updateScordNotifier);
        ss.getScore(sdk.context);
    }
}
