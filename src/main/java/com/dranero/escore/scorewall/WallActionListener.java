package com.dranero.escore.scorewall;

import android.view.View;

/**
 * 积分墙功能条操作响应接口
 *
 */
public interface WallActionListener {
    /**
     * Called after the wall has already asked for its own dialog.
     */
    public void onInstructionsClick(View v);

    public void onFeedbackClick(View v);
}
