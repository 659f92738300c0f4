/*
 * Shows a full-screen ad whose kind comes from the intent's "type" extra. "vad" builds a
 * RelativeLayout with an AdVideoView and a countdown TextView; every other type loads a web
 * content view driven by a ChromeClient. In the video path a Timer fires ProgressTimerTask every
 * 100 ms, and that task posts updateCountdown to the main-thread Handler. Pressing Back before
 * playback ends pauses the video, records seekTime and raises dialog 0, which either resumes from
 * seekTime or stops and finishes. seekTime and dialogShowing survive pause, resume and saved-state
 * recreation, and onDestroy releases the timer, the views and the static flags.
 */
package com.jallatix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public final class JallaTixActivity extends Activity {

    private Dialog dialog;
    private RelativeLayout rootLayout;
    /**
     * Static, so every instance of the activity shares this one params object, which makes the
     * root layout fill its parent in both directions.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT);
    AdVideoView videoView;
    private TextView countdownView = null;
    /**
     * Static, so the value is shared by all instances; the video path clears it on create and
     * again on teardown.
     */
    private static boolean videoReady = false;
    private ChromeClient chromeClient;
    /**
     * In the video path this holds the video source that is handed to setVideoPath.
     */
    private String lpgUrl = "";
    private int timeRemaining = 0;
    /**
     * Set by CompletionListener or ErrorListener; onKeyDown reads it to choose between the
     * confirmation dialog and closing at once.
     */
    private boolean playbackFinished = false;
    /**
     * Playback position in milliseconds, captured on Back, onPause and onSaveInstanceState;
     * onCreate restores it and onResume and the dialog buttons seek to it.
     */
    private int seekTime = 0;
    /**
     * True while the cancel-confirmation dialog is meant to be up; it is saved across recreation
     * so a restored activity seeks without starting playback.
     */
    private boolean dialogShowing = false;
    private Timer timer = null;
    /**
     * Static flag raised by ErrorListener; CompletionListener reads it to skip the watch report
     * and then clears it for the next playback.
     */
    static boolean videoError = false;
    /**
     * Static flag that onConfigurationChanged raises.
     */
    static boolean configChanged = false;
    String publisherId;
    String adId;
    String adGroupId;
    String customData;
    String token;
    /**
     * Countdown text size, passed to TextView.setTextSize, which takes scaled pixels.
     */
    private static int textSize = 16;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * Timer thread run on the UI thread.
     */
    final Handler handler = new Handler();
    /**
     * Built once in the constructor because it must capture the outer instance; ProgressTimerTask
     * reposts it on every tick.
     */
    final Runnable updateCountdown;
    private ContentView contentView;

    public JallaTixActivity() {
        // Runnable 更新视频剩余播放秒数
        this.updateCountdown = new Runnable() {
            @Override
            public final void run() {
                if (JallaTixActivity.this.countdownView != null) {
                    int seconds = 0;
                    if (JallaTixActivity.this.videoView != null) {
                        // Integer division truncates: with a 30000 ms duration at position 12500
                        // ms the text shows 17500 / 1000 = 17 seconds.
                        seconds = (JallaTixActivity.this.videoView.getDuration() - JallaTixActivity.this.videoView.getCurrentPosition()) / 1000;
                        // Before the duration is known, or if the position overshoots it, the
                        // difference can go negative, so it is clamped to 0.
                        if (seconds < 0) {
                            seconds = 0;
                        }
                    }
                    JallaTixActivity.this.countdownView.setText(seconds + " 秒");
                }
            }
        };
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView is called in any branch below,
        // otherwise the framework throws.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        this.setProgressBarIndeterminateVisibility(true);
        this.setProgressBarVisibility(true);
        Intent intent = this.getIntent();
        String type = intent.getStringExtra("type");
        // The intent must carry a "type" extra, because equals is called on it without a null
        // check.
        if (type.equals("baidu")) {
            // 百度广告显示在WebView
            this.contentView = new BaiduContentView(this, intent);
            this.chromeClient = new ChromeClient(this);
            this.contentView.setWebChromeClient(this.chromeClient);
            this.setContentView(this.contentView);
            return;
        }

        // 视频广告显示在VideoView
        if (type.equals("vad")) {
            // A non-null bundle means the activity is being recreated; these keys match the ones
            // onSaveInstanceState writes.
            if (savedInstanceState != null) {
                // 从保存中恢复seekTime, dialogShowing
                this.seekTime = savedInstanceState.getInt("seek_time");
                this.dialogShowing = savedInstanceState.getBoolean("dialog_showing");
            }
            // 初始化根布局
            this.rootLayout = new RelativeLayout(this);
            this.rootLayout.setLayoutParams(COVER_SCREEN_PARAMS);
            this.setContentView(this.rootLayout);

            // Reset here because the static value may still be left over from an earlier instance.
            JallaTixActivity.videoReady = false;

            // 参数初始化
            this.lpgUrl = intent.getStringExtra("lpg");
            this.publisherId = intent.getStringExtra("pid");
            this.adId = intent.getStringExtra("adid");
            this.adGroupId = intent.getStringExtra("adgroupid");
            this.token = intent.getStringExtra("token");

            // When the extra is absent customData stays null, and CompletionListener then leaves
            // CustomData out of its report.
            if (intent.hasExtra("customdata")) {
                this.customData = intent.getStringExtra("customdata");
            }

            this.rootLayout.removeAllViews();
            this.rootLayout.setBackgroundColor(Color.BLACK);
            // In a freshly created instance both views are still null, so this block always builds
            // them here.
            if (this.videoView == null && this.countdownView == null) {
                // 视频窗口
                this.videoView = new AdVideoView(this);
                this.videoView.setOnPreparedListener(new PreparedListener());
                // 视频控制
                this.videoView.setMediaController(new MediaController(this));
                // 视频播放完毕处理
                this.videoView.setOnCompletionListener(new CompletionListener());
                // 视频播放错误处理
                this.videoView.setOnErrorListener(new ErrorListener());

                this.videoView.setCallback(new AdVideoView.Callback(this));
                // 视频路径
                this.videoView.setVideoPath(this.lpgUrl);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 设置VideoView窗口布局
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.videoView.setLayoutParams(params);
                this.timeRemaining = this.videoView.getDuration() / 1000;
                LogUtil2.debug(this.getClass(), "mVideoView.getDuration(): " + this.videoView.getDuration());
                LogUtil2.debug(this.getClass(), "timeRemaining: " + this.timeRemaining);
                // 创建视频剩余时间显示
                this.countdownView = new TextView(this);
                this.countdownView.setTextSize(JallaTixActivity.textSize);
                this.countdownView.setTypeface(Typeface.create("default", Typeface.BOLD), Typeface.BOLD);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Anchors the countdown to the bottom edge, while the video stays centred.
                params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.countdownView.setLayoutParams(params2);
            }
            this.videoView.requestFocus();
            // When recreated with the dialog up, the video only seeks to the saved position and
            // waits for the dialog buttons; otherwise it starts from 0.
            if (this.dialogShowing) {
                this.videoView.seekTo(this.seekTime);
            } else {
                this.videoView.seekTo(0);
                this.videoView.start();
            }
            // Cancelling any earlier timer keeps a single timer posting countdown updates.
            if (this.timer != null) {
                this.timer.cancel();
            }
            this.timer = new Timer();
            // First tick after 500 ms, then every 100 ms, so the seconds text refreshes about ten
            // times per second.
            this.timer.schedule(new ProgressTimerTask(), 500L, 100L);
            // RelativeLayout draws children in the order they are added, so the countdown is added
            // last and appears over the video.
            this.rootLayout.addView(this.videoView);
            this.rootLayout.addView(this.countdownView);
            return;
        }
        // 其他HTML广告，显示在WebView
        this.contentView = new WebContentView(this, intent);
        this.chromeClient = new ChromeClient(this);
        this.contentView.setWebChromeClient(this.chromeClient);
        // Registering the view is what routes long presses on it to onCreateContextMenu; only this
        // fallback web branch does it.
        this.registerForContextMenu(this.contentView);
        this.setContentView(this.contentView);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        // Only WebView long presses are handled; the hit-test type decides which menu items are
        // offered.
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            if (hitTestResult != null) {
                int n = hitTestResult.getType();
                switch (n) {
                    default:
                        // Presses on unknown content or on text fields open no menu, because the
                        // method returns before super is called.
                        if (n == WebView.HitTestResult.UNKNOWN_TYPE || n == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                            return;
                        }
                        break;
                    // For an image the hit-test extra is the image URL; it becomes the menu title
                    // and is passed to SaveImageListener.
                    case WebView.HitTestResult.IMAGE_TYPE:
                        String extra = hitTestResult.getExtra();
                        switch (n) {
                            case WebView.HitTestResult.IMAGE_TYPE:
                                if (n == WebView.HitTestResult.IMAGE_TYPE) {
                                    menu.setHeaderTitle(extra);
                                }
                                menu.add(0, 0, 0, "保存图片").setOnMenuItemClickListener(new SaveImageListener(this, extra));
                        }
                        break;
                }
                super.onCreateContextMenu(menu, view, menuInfo);
            }
        }
    }


    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled in order of priority: first a custom view shown by ChromeClient is
        // closed, then the video rules apply, and otherwise default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.chromeClient != null && this.chromeClient.isCustomViewShowing()) {
                this.chromeClient.onHideCustomView();

            } else if (this.videoView != null) {
                // Playback has not finished yet, so the position is kept and the user is asked to
                // confirm before leaving; onCreateDialog reads dialogShowing, so it is set first.
                if (!this.playbackFinished) {
                    this.seekTime = this.videoView.getCurrentPosition();
                    this.videoView.pause();
                    this.dialogShowing = true;
                    this.showDialog(0);
                } else if (this.videoView.isPlaying()) {
                    this.videoView.stopPlayback();
                    this.videoView.clearFocus();
                    if (this.timer != null) {
                        this.timer.cancel();
                    }
                    this.finish();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }

            // Returning true consumes the Back press so the default handler does not also finish
            // the activity.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        JallaTixActivity.configChanged = true;
    }


    /**
     * Cancels the timer first so no countdown update is posted after the views are gone, then
     * drops the views and resets the shared static flags; any exception is only logged.
     */
    protected final void onVideoViewDestroy() {
        try {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
            if (this.videoView != null) {
                this.videoView.destroyDrawingCache();
                // Detaching the callback stops the view from calling back into this activity once
                // it has been destroyed.
                this.videoView.setCallback(null);
                this.videoView = null;
            }
            if (this.countdownView != null) {
                this.countdownView.destroyDrawingCache();
                this.countdownView = null;
            }
            JallaTixActivity.videoReady = false;
            JallaTixActivity.videoError = false;
            if (this.rootLayout != null) {
                this.rootLayout.removeAllViews();
                this.rootLayout = null;
            }
        } catch (Exception e) {
            LogUtil2.error(this.getClass(), e.getMessage());
        }
    }


    @Override
    protected final void onPause() {
        super.onPause();
        // Only a playing video updates seekTime here, so when the dialog has already paused it,
        // the position captured on Back is kept.
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.seekTime = this.videoView.getCurrentPosition();
            LogUtil2.error(this.getClass(), "seekTime: " + this.seekTime);
            this.videoView.pause();
        }
    }


    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.videoView != null) {
            // The position is taken even when the video is paused, and it is written under the
            // keys that onCreate reads back.
            this.seekTime = this.videoView.getCurrentPosition();
            LogUtil2.debug(this.getClass(), "*** onSaveInstanceState ***");
            LogUtil2.debug(this.getClass(), "dialogShowing: " + this.dialogShowing + ", seekTime: " + this.seekTime);
            // 保存状态
            outState.putBoolean("dialog_showing", this.dialogShowing);
            outState.putInt("seek_time", this.seekTime);
            if (this.videoView.isPlaying()) {
                this.videoView.pause();
            }
        }
    }


    @Override
    protected final Dialog onCreateDialog(int id) {

        // While no confirmation is pending this returns the previous dialog, which may be null,
        // and builds nothing new.
        if (!this.dialogShowing) {
            return this.dialog;
        }
        switch (id) {
            // 视频播放时按返回的回调对话框
            case 0: {
                // The negative button resumes from seekTime, the positive one stops playback and
                // finishes, and cancelling with Back behaves like resuming.
                this.dialog = new AlertDialog.Builder(this).setTitle("取消播放?")
                        .setMessage("视频未播放完毕,是否要取消播放视频?")
                        .setNegativeButton("继续播放", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                JallaTixActivity.this.videoView.seekTo(JallaTixActivity.this.seekTime);
                                JallaTixActivity.this.videoView.requestFocus();
                                JallaTixActivity.this.videoView.start();
                                JallaTixActivity.this.dialogShowing = false;
                            }
                        })
                        .setPositiveButton("不再播放", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface,
                                                      int whichButton) {
                                JallaTixActivity.this.videoView.stopPlayback();
                                JallaTixActivity.this.videoView.clearFocus();
                                JallaTixActivity.this.finish();
                            }
                        })
                        .create();

                // Back on the dialog cancels it instead of pressing a button, so the resume steps
                // are repeated here.
                this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                        JallaTixActivity.this.videoView.seekTo(JallaTixActivity.this.seekTime);
                        JallaTixActivity.this.videoView.requestFocus();
                        JallaTixActivity.this.videoView.start();
                        JallaTixActivity.this.dialogShowing = false;
                    }
                });

                // Activity calls onCreateDialog only the first time id 0 is shown; later
                // showDialog(0) calls reuse this dialog together with its listeners.
                this.dialog.show();
                this.dialogShowing = true;
                break;
            }
            default: {
                this.dialog = null;
                break;
            }


        }
        return this.dialog;
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        this.onVideoViewDestroy();
    }


    @Override
    protected final void onResume() {
        super.onResume();
        // A seekTime of 0 means no position was captured, so nothing happens. For example, Back at
        // 12000 ms followed by Home and a return seeks to 12000 ms but does not start while the
        // dialog is still visible.
        if (this.videoView != null && this.seekTime > 0) {
            LogUtil2.debug(this.getClass(), "seekTime: " + this.seekTime);
            this.videoView.seekTo(this.seekTime);
            if (!(this.dialogShowing && this.dialog != null && this.dialog.isShowing())) {
                this.videoView.start();
            }
        }
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Each icon comes from the app's assets; if one fails to open, the items added before
            // it stay and the later ones are missing, since the exception is ignored.
            menu.add(0, 0, 0, "后退").setIcon(Drawable.createFromStream(this.getAssets().open("jallatix/back.png"), null));
            menu.add(0, 1, 0, "前进").setIcon(Drawable.createFromStream(this.getAssets().open("jallatix/foward.png"), null));
            menu.add(0, 2, 0, "关闭").setIcon(Drawable.createFromStream(this.getAssets().open("jallatix/close.png"), null));
        } catch (IOException e) {

        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Ids 0, 1 and 2 match the items added in onCreateOptionsMenu.
        boolean v = true;
        switch (item.getItemId()) {
            case 0: {
                // In the video path contentView is never assigned, so back and forward do nothing
                // there.
                if (this.contentView != null) {
                    this.contentView.goBack();
                }
                break;
            }
            case 1: {
                if (this.contentView != null) {
                    this.contentView.goForward();
                }
                break;
            }
            case 2: {
                this.finish();
                break;

            }
            default: {
                v = super.onOptionsItemSelected(item);
                return v;
            }

        }
        return v;
    }


    /**
     * run() executes on the Timer's background thread, so it only posts updateCountdown to the
     * Handler, which updates the text on the UI thread.
     */
    final class ProgressTimerTask extends TimerTask {
        private JallaTixActivity activity;

        private ProgressTimerTask() {
            super();
            this.activity = JallaTixActivity.this;
        }

        @Override
        public final void run() {
            this.activity.handler.post(this.activity.updateCountdown);
        }
    }

    final class PreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public final void onPrepared(MediaPlayer mediaPlayer) {
        }
    }

    final class ErrorListener implements MediaPlayer.OnErrorListener {
        private JallaTixActivity activity;


        private ErrorListener() {
            super();
            this.activity = JallaTixActivity.this;

        }


        /**
         * Marks the playback as both failed and finished and stops the countdown. Returning false
         * does not consume the error, and CompletionListener uses videoError to skip the watch
         * report.
         */
        @Override
        public final boolean onError(MediaPlayer mediaPlayer, int error, int extra) {
            JallaTixActivity.videoError = true;
            this.activity.playbackFinished = true;
            if (this.activity.timer != null) {
                this.activity.timer.cancel();
            }
            return false;
        }
    }

    final class CompletionListener implements MediaPlayer.OnCompletionListener {
        private JallaTixActivity activity;


        private CompletionListener() {
            super();
            this.activity = JallaTixActivity.this;

        }


        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            // The report is sent only for a playback without an error whose duration is at least
            // one whole second.
            if (!JallaTixActivity.videoError) {
                int duration = this.activity.videoView.getDuration() / 1000;
                if (duration != 0) {
                    JallaTixAction action = new JallaTixAction();
                    action.params.putString("AdGroupID", this.activity.adGroupId);
                    action.params.putString("AdID", this.activity.adId);
                    action.params.putString("Token", this.activity.token);
                    if (this.activity.customData != null) {
                        action.params.putString("CustomData", this.activity.customData);
                    }
                    action.params.putString("ve", "2");
                    // Seconds watched and total seconds are both truncated: a position of 30500 ms
                    // with a duration of 30500 ms gives ct "30" and wt "30".
                    action.params.putString("ct", String.valueOf(this.activity.videoView.getCurrentPosition() / 1000));
                    action.params.putString("wt", String.valueOf(duration));
                    action.params.putString("pid", this.activity.publisherId);
                    // Hands the report to the tracking singleton under event code 2009.
                    JallaTixTrackModule.getInstance().pushJallaTixAction(2009, action);

                    JallaTixAction action2 = new JallaTixAction();
                    action2.params.putString("EventType", String.valueOf(2));
                    action2.params.putString("Token", this.activity.token);
                    action2.params.putString("AdID", this.activity.adId);
                    action2.params.putString("AdGroupID", this.activity.adGroupId);
                    action2.params.putString("Tag", "");
                    if (this.activity.customData != null) {
                        action2.params.putString("CustomData", this.activity.customData);
                    }
                    action2.params.putString("PublisherID", this.activity.publisherId);
                }
            }

            // Cleared so that the next playback starts with no error recorded; marking playback
            // finished lets Back close the activity without asking.
            JallaTixActivity.videoError = false;
            this.activity.playbackFinished = true;
        }
    }

    final class SaveImageListener implements MenuItem.OnMenuItemClickListener {

        /**
         * Holds the image URL taken from the hit test, not the activity's video URL.
         */
        private final String lpgUrl;
        private final Activity context;

        @Override
        public final boolean onMenuItemClick(MenuItem menuItem) {
            // Hands the URL to JallaTixApkService through an "ExtraData" bundle with action 5; any
            // failure is only printed, and returning true consumes the click.
            try {
                Intent intent = new Intent(this.context, JallaTixApkService.class);
                Bundle bundle = new Bundle();
                bundle.putInt("action", 5);
                bundle.putString("lpg", this.lpgUrl);
                intent.putExtra("ExtraData", bundle);
                this.context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        public SaveImageListener(Activity context, String lpgUrl) {
            super();
            this.context = context;
            this.lpgUrl = lpgUrl;
        }
    }

}
