/*
 * Started on its own thread by DetailLoadTask after a detail loads. It reports action code 7
 * through ReportService with the entry's id as an int and as text, its page type and its banner
 * tag.
 */
package com.dranero.escore.sdk.view;

import android.content.Context;

import com.dranero.escore.sdk.server.ReportService;
import com.dranero.escore.sdk.widget.WallInfo;

class StatisticsTask implements Runnable {
    final DetailLoadTask parent;
    private final Context context;
    private final WallInfo info;

    StatisticsTask(DetailLoadTask parent, Context context, WallInfo info) {
        this.parent = parent;
        this.context = context;
        this.info = info;
    }

    @Override
    public void run() {
        ReportService.logAction(context, 7, info.id.intValue(), info.page_type, info.bannerTag, info.id + "");
    }
}
