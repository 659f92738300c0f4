package com.jallatix.android;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计模块: 按推入顺序保存待上报的动作
 */
public final class JallaTixTrackModule {

    private static JallaTixTrackModule instance = null;
    final List<JallaTixAction> actions = new ArrayList<JallaTixAction>();

    public static synchronized JallaTixTrackModule getInstance() {
        if (instance == null) {
            instance = new JallaTixTrackModule();
        }
        return instance;
    }

    public synchronized void pushJallaTixAction(int type, JallaTixAction action) {
        action.type = type;
        this.actions.add(action);
    }
}
