package com.jallatix.android;

import android.content.Context;
import android.widget.VideoView;

/**
 * 视频广告的VideoView: 开始、暂停、跳转时通过Callback通知Activity即时更新剩余秒数
 */
public final class AdVideoView extends VideoView {

    private Callback callback = null;

    public AdVideoView(Context context) {
        super(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        super.start();
        this.notifyCallback();
    }

    @Override
    public void pause() {
        super.pause();
        this.notifyCallback();
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        this.notifyCallback();
    }

    private void notifyCallback() {
        if (this.callback != null) {
            this.callback.onPlayStateChanged();
        }
    }

    public static final class Callback {
        private final JallaTixActivity activity;

        public Callback(JallaTixActivity activity) {
            this.activity = activity;
        }

        void onPlayStateChanged() {
            this.activity.handler.post(this.activity.updateCountdown);
        }
    }
}
