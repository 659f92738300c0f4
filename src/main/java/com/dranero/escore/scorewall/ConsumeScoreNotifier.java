/*
 * Runs the second step of a consume request. When the earlier score update succeeds, it starts a
 * ScoreService consume of the stored amount and sends the result to the SDK's own notifier. When
 * that update fails, it reports update type 2, code 400 and a fixed consume message, ignoring the
 * values it was given.
 */
package com.dranero.escore.scorewall;

import com.dranero.escore.sdk.server.ScoreService;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;

class ConsumeScoreNotifier implements UpdateScordNotifier {
    final ScoreWallSDK sdk;
    private final int amount;

    ConsumeScoreNotifier(ScoreWallSDK scoreWallSDK, int amount) {
        sdk = scoreWallSDK;
        this.amount = amount;
    }

    public void updateScoreFailed(int updateType, final int errorcode,
                                  String message) {
        if (sdk.updateScordNotifier != null) {
            sdk.updateScordNotifier.updateScoreFailed(
                    2, 400, "消耗失败!");
        }
    }

    public void updateScoreSuccess(int updateType, final int vamount,
                                   int canUploadAmount, String userName) {
        ScoreService ss = new ScoreService();
        ss.setListener(sdk.updateScordNotifier);
        ss.consumeScore(sdk.context, amount);
    }
}
