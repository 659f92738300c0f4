package com.dranero.escore.scorewall;

import android.view.View;

/**
 * 选项卡切换时的响应事件。
 *
 */
public interface TabSelectListener {
    /**
     * Called on every tab tap, before any reload check, even when the tab is already selected.
     */
    public void onFirstTabSelected(View v);

    public void onSecondTabSelected(View v);
}
