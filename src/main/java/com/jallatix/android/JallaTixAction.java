package com.jallatix.android;

import android.os.Bundle;

/**
 * 一条待上报的统计动作: 类型与参数
 */
public final class JallaTixAction {

    int type;
    public final Bundle params = new Bundle();
}
