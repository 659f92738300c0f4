/*
 * Defers a SpotManager.callFinishEvent call: the type and message are fixed at construction and
 * delivered unchanged whenever the Runnable executes.
 */
package com.drarelin.mi.third.spot;

/**
 * 将结果类型和消息交给 SpotManager 处理
 */
class SpotCallbackRunnable implements Runnable {

    final int type;
    final String message;

    SpotCallbackRunnable(SpotManager spotManager, int type, String message) {
        this.spotManager = spotManager;
        this.type = type;
        this.message = message;
    }

    @Override
    public void run() {
        this.spotManager.callFinishEvent(type, message);
    }

    final SpotManager spotManager;
}
