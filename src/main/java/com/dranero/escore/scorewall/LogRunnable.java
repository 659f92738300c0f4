/*
 * Sends the text gathered in a StringBuffer to ReportService.logAction with the fixed arguments 6,
 * 0, 0, 0. It uses the context of the ScoreAdListSDK instance rather than the sdk field, and reads
 * the buffer only when run.
 */
package com.dranero.escore.scorewall;

import com.dranero.escore.sdk.server.ReportService;

class LogRunnable implements Runnable {
    final ScoreAdListSDK sdk;
    private final StringBuffer buffer;

    LogRunnable(ScoreAdListSDK scoreAdListSDK, StringBuffer buffer) {
        this.sdk = scoreAdListSDK;
        this.buffer = buffer;
    }

    public void run() {
        ReportService.logAction(ScoreAdListSDK
                .instance.getContext(), 6, 0, 0, 0, buffer
                .toString());
    }

}
