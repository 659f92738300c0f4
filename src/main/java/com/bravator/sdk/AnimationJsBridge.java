/*
 * Exposes ad-view control to page script through JavascriptInterface methods: vid-indexed calls
 * show, hide, animate and load the AdView2 entries of adViews, while the rest query or forward
 * events to the single host WQAdView. Preset effects pass through playIn or playOut, which set
 * interpolator, duration and start offset and then play with an in or out type; out animations
 * also get a listener that sets the view GONE at the end. animate builds an AnimationSet from a
 * JSON description and applies the same option keys through applyAnimationOptions. Sizes from
 * script are scaled by the display density read once in the constructor.
 */
package com.bravator.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import com.bravator.sdk.device.BaseBridge;

public final class AnimationJsBridge extends BaseBridge {

    /**
     * Host view: supplies the Context and the size and layout answers, and receives the ad
     * lifecycle notifications and the close and show calls.
     */
    private WQAdView adView;
    /**
     * Views addressed by the vid argument of the script methods; a vid outside this array makes
     * the call throw ArrayIndexOutOfBoundsException.
     */
    private AdView2[] adViews;
    private Context context;
    private WindowManager windowManager;
    /**
     * Display density from the constructor, used by loadURL to turn script sizes into pixels.
     */
    private float density;
    /**
     * Holds whatever script stores with setCoverAreaLimit and reads back with getCoverAreaLimit;
     * starts at 0.
     */
    private int coverAreaLimit = 0;

    /**
     * Type passed with animations that bring an ad view in
     */
    public static final int ANIMATION_TYPE_IN = 0x01;
    /**
     * Type passed with animations that take an ad view out
     */
    public static final int ANIMATION_TYPE_OUT = 0x02;

    /**
     * Offset and pivot types for the preset effects: rela1 measures against the view itself, rela2
     * against its parent.
     */
    public final int rela1 = Animation.RELATIVE_TO_SELF;
    public final int rela2 = Animation.RELATIVE_TO_PARENT;
    public final int Default = -1;
    /**
     * Interpolator codes understood by applyInterpolator and the "inter" option; Default (-1),
     * like any value outside 0 to 7, leaves the animation's interpolator untouched.
     */
    public final int Linear = 0;
    public final int Accelerate = 1;
    public final int Decelerate = 2;
    public final int AccelerateDecelerate = 3;
    public final int Bounce = 4;
    public final int Overshoot = 5;
    public final int Anticipate = 6;
    public final int AnticipateOvershoot = 7;
    /**
     * JSON keys read by animate and applyAnimationOptions; "ans", "share" and "cons" shape the
     * request, and the rest are per-animation options.
     */
    public final String ANIMATES = "ans";
    public final String TRANSLATE = "trans";
    public final String SCALE = "scale";
    public final String ALPHA = "alpha";
    public final String ROTATE = "rotate";
    public final String CONSTRUCTOR = "cons";
    public final String SHARE = "share";
    public final String DURATION = "dur";
    public final String DELAY = "delay";
    public final String GONE = "gone";
    public final String INTERPOLATOR = "inter";
    public final String REPEATCOUNT = "rpcount";
    public final String REPEATMODE = "rpmode";
    public final String FILLAFTER = "fillaf";
    public final String FILLBEFORE = "fillbe";
    public final String FILLENABLED = "fillen";

    /**
     * Maps an interpolator code to a new interpolator instance; unknown codes fall through the
     * empty default, so the animation keeps whatever interpolator it already had.
     */
    private static void applyInterpolator(Animation animation, int inter) {
        switch (inter) {
            case 0:
                animation.setInterpolator(new LinearInterpolator());
                break;
            case 1:
                animation.setInterpolator(new AccelerateInterpolator());
                break;
            case 2:
                animation.setInterpolator(new DecelerateInterpolator());
                break;
            case 3:
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case 4:
                animation.setInterpolator(new BounceInterpolator());
                break;
            case 5:
                animation.setInterpolator(new OvershootInterpolator());
                break;
            case 6:
                animation.setInterpolator(new AnticipateInterpolator());
                break;
            case 7:
                animation.setInterpolator(new AnticipateOvershootInterpolator());
                break;
            default:

        }
    }

    /**
     * Stores the adViews array reference as given, so later changes the caller makes to its
     * entries are seen by vid lookups here.
     */
    public AnimationJsBridge(AdView2[] adViews, WQAdView adView) {
        super();
        this.adView = adView;
        this.context = adView.getContext();
        this.adViews = adViews;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics are read only here, so density stays at its construction-time value for the
        // bridge's lifetime.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
    }

    // Hides the view once the animation has ended
    final class VisibilityAnimationListener implements Animation.AnimationListener {
        private View view;

        public VisibilityAnimationListener(View view) {
            this.view = view;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // GONE rather than INVISIBLE, so the view also gives up its layout space once an out
            // animation finishes.
            this.view.setVisibility(View.GONE);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Copies optional settings from a JSON object onto an animation in a fixed order: duration,
     * delay, gone, interpolator, repeat count, repeat mode, fill after, fill before, fill enabled.
     * Missing keys are skipped. A value of the wrong type throws and the catch ends the method, so
     * only earlier settings take effect: with {"dur":300,"inter":"x","fillaf":true} the duration
     * becomes 300 but fillAfter is never set.
     */
    private void applyAnimationOptions(View view, Animation animation, JSONObject option) {
        try {
            if (option.has(DURATION)) {
                animation.setDuration(option.getLong(DURATION));
            }
            if (option.has(DELAY)) {
                animation.setStartOffset(option.getLong(DELAY));
            }
            if (option.has(GONE) && option.getBoolean(GONE)) {
                // Installing this listener replaces any listener the animation had, since an
                // Animation holds a single one.
                animation.setAnimationListener(new VisibilityAnimationListener(
                        view));
            }
            if (option.has(INTERPOLATOR)) {
                int inter = option.getInt(INTERPOLATOR);
                applyInterpolator(animation, inter);
            }
            if (option.has(REPEATCOUNT)) {
                animation.setRepeatCount(option.getInt(REPEATCOUNT));
            }
            if (option.has(REPEATMODE)) {
                // The value goes straight to setRepeatMode, so script must send Animation's
                // RESTART or REVERSE codes.
                animation.setRepeatMode(option.getInt(REPEATMODE));
            }
            if (option.has(FILLAFTER)) {
                animation.setFillAfter(option.getBoolean(FILLAFTER));
            }
            if (option.has(FILLBEFORE)) {
                animation.setFillBefore(option.getBoolean(FILLBEFORE));
            }
            if (option.has(FILLENABLED)) {
                animation.setFillEnabled(option.getBoolean(FILLENABLED));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shared by all preset effects; the delay becomes the start offset, so movement begins that
     * many milliseconds after the animation is started.
     */
    private void applyTiming(Animation animation, int inter, long dur, long delay) {
        applyInterpolator(animation, inter);
        animation.setDuration(dur);
        animation.setStartOffset(delay);
    }

    /**
     * Plays as ANIMATION_TYPE_IN with no listener, so the view keeps its visibility when the
     * animation ends.
     */
    private void playIn(int vid, Animation animation, long dur, long delay, int inter) {
        applyTiming(animation, inter, dur, delay);
        adViews[vid].playAnimation(animation, ANIMATION_TYPE_IN);
    }

    /**
     * Like playIn, but passes ANIMATION_TYPE_OUT and attaches a listener that sets the view GONE
     * when the animation ends.
     */
    private void playOut(int vid, Animation animation, long dur, long delay, int inter) {
        AdView2 adView = adViews[vid];
        applyTiming(animation, inter, dur, delay);
        animation.setAnimationListener(new VisibilityAnimationListener(adView));
        adView.playAnimation(animation, ANIMATION_TYPE_OUT);
    }

    /**
     * show, hide and transparent delegate straight to the AdView2 at vid, with no animation.
     */
    @JavascriptInterface
    public final void show(int vid) {
        adViews[vid].showView();
    }

    @JavascriptInterface
    public final void hide(int vid) {
        adViews[vid].hideView();
    }

    @JavascriptInterface
    public final void transparent(int vid) {
        adViews[vid].makeTransparent();
    }

    @JavascriptInterface
    public final void fadeIn(int vid, long dur, long delay, int inter) {
        playIn(vid, new AlphaAnimation(0, 1), dur, delay, inter);
    }

    @JavascriptInterface
    public final void fadeOut(int vid, long dur, long delay, int inter) {
        playOut(vid, new AlphaAnimation(1, 0), dur, delay, inter);
    }

    /**
     * Starts one parent width to the right (X offset 1 relative to the parent) and moves to its
     * laid-out place; Y stays at 0.
     */
    @JavascriptInterface
    public final void slideIn(int vid, long dur, long delay, int inter) {
        playIn(vid, new TranslateAnimation(rela2, 1, rela2, 0, rela2, 0,
                rela2, 0), dur, delay, inter);
    }

    @JavascriptInterface
    public final void slideOut(int vid, long dur, long delay, int inter) {
        // Moves from its place to one parent width to the left (X offset -1), then playOut sets it
        // GONE.
        playOut(vid, new TranslateAnimation(rela2, 0, rela2, -1, rela2, 0,
                rela2, 0), dur, delay, inter);
    }

    @JavascriptInterface
    public final void scaleIn(int vid, long dur, long delay, int inter) {
        // Grows from zero size to full size around the middle of the parent (0.5 of its width and
        // height), not the middle of the view.
        playIn(vid, new ScaleAnimation(0, 1, 0, 1, rela2, 0.5f, rela2,
                0.5f), dur, delay, inter);
    }

    @JavascriptInterface
    public final void scaleOut(int vid, long dur, long delay, int inter) {
        playOut(vid, new ScaleAnimation(1, 0, 1, 0, rela2, 0.5f, rela2,
                0.5f), dur, delay, inter);
    }

    @JavascriptInterface
    public final void rotateIn(int vid, long dur, long delay, int inter) {
        // Swings from -90 to 0 degrees around the view's own bottom-left corner (pivot x 0, y 1
        // relative to itself).
        playIn(vid, new RotateAnimation(-90, 0, rela1, 0, rela1, 1), dur,
                delay, inter);
    }

    @JavascriptInterface
    public final void rotateOut(int vid, long dur, long delay, int inter) {
        // Swings from 0 to 90 degrees around the same bottom-left pivot, then goes GONE.
        playOut(vid, new RotateAnimation(0, 90, rela1, 0, rela1, 1), dur,
                delay, inter);
    }

    @JavascriptInterface
    public final void scaleRotateIn(int vid, long dur, long delay, int inter) {
        // Grows from nothing while making one full turn, both pivoting on the view's own centre;
        // the two parts run as members of one set.
        Animation scalea = new ScaleAnimation(0, 1, 0, 1, rela1, 0.5f, rela1,
                0.5f);
        Animation rotatea = new RotateAnimation(0, 360, rela1, 0.5f, rela1,
                0.5f);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(scalea);
        animation.addAnimation(rotatea);
        playIn(vid, animation, dur, delay, inter);
    }

    @JavascriptInterface
    public final void scaleRotateOut(int vid, long dur, long delay, int inter) {
        // Shrinks to nothing while turning a full 360 degrees around its own centre, then goes
        // GONE.
        Animation scalea = new ScaleAnimation(1, 0, 1, 0, rela1, 0.5f, rela1,
                0.5f);
        Animation rotatea = new RotateAnimation(0, 360, rela1, 0.5f, rela1,
                0.5f);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(scalea);
        animation.addAnimation(rotatea);
        playOut(vid, animation, dur, delay, inter);
    }

    @JavascriptInterface
    public final void slideFadeIn(int vid, long dur, long delay, int inter) {
        // Slides in from one parent width to the right while fading from transparent to opaque.
        Animation transa = new TranslateAnimation(rela2, 1, rela2, 0, rela2, 0,
                rela2, 0);
        Animation alphaa = new AlphaAnimation(0, 1);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(transa);
        animation.addAnimation(alphaa);
        playIn(vid, animation, dur, delay, inter);
    }

    @JavascriptInterface
    public final void slideFadeOut(int vid, long dur, long delay, int inter) {
        // Slides one parent width to the left while fading out, then goes GONE.
        Animation transa = new TranslateAnimation(rela2, 0, rela2, -1, rela2, 0,
                rela2, 0);
        Animation alphaa = new AlphaAnimation(1, 0);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(transa);
        animation.addAnimation(alphaa);
        playOut(vid, animation, dur, delay, inter);
    }

    @JavascriptInterface
    public final void animate(int vid, String data) {
        AdView2 adView = adViews[vid];
        try {
            // Any failure here or below, such as an entry with no "cons" or an argument that won't
            // parse as a number, lands in the catch, so nothing is shown or played.
            JSONObject json = new JSONObject(data);
            if (json.has(ANIMATES)) {
                Animation animation;
                AnimationSet animations = new AnimationSet(
                        (json.has(SHARE) && json.getBoolean(SHARE)));
                applyAnimationOptions(adView, animations, json);
                JSONObject ans = json.getJSONObject(ANIMATES);
                // JSON object keys are unique, so the set holds at most one animation of each
                // type.
                Iterator<String> i = ans.keys();
                while (i.hasNext()) {
                    animation = null;
                    String type = i.next();
                    JSONObject option = ans.getJSONObject(type);
                    String[] cons = option.getString(CONSTRUCTOR).split(",");
                    // Eight arguments give from and to X and Y, alternating an int type code
                    // (Animation's ABSOLUTE, RELATIVE_TO_SELF or RELATIVE_TO_PARENT) with a float
                    // value; four give absolute pixel deltas. Arguments past those used are
                    // ignored.
                    if (type.equals(TRANSLATE)) {
                        if (cons.length >= 8) {
                            animation = new TranslateAnimation(
                                    Integer.parseInt(cons[0]),
                                    Float.parseFloat(cons[1]),
                                    Integer.parseInt(cons[2]),
                                    Float.parseFloat(cons[3]),
                                    Integer.parseInt(cons[4]),
                                    Float.parseFloat(cons[5]),
                                    Integer.parseInt(cons[6]),
                                    Float.parseFloat(cons[7]));
                        } else if (cons.length >= 4) {
                            animation = new TranslateAnimation(
                                    Float.parseFloat(cons[0]),
                                    Float.parseFloat(cons[1]),
                                    Float.parseFloat(cons[2]),
                                    Float.parseFloat(cons[3]));
                        }
                    } else if (type.equals(SCALE)) {
                        // Eight arguments add typed pivots after the four scale factors; six give
                        // absolute pivot coordinates; four scale around the view's top-left
                        // corner.
                        if (cons.length >= 8) {
                            animation = new ScaleAnimation(
                                    Float.parseFloat(cons[0]),
                                    Float.parseFloat(cons[1]),
                                    Float.parseFloat(cons[2]),
                                    Float.parseFloat(cons[3]),
                                    Integer.parseInt(cons[4]),
                                    Float.parseFloat(cons[5]),
                                    Integer.parseInt(cons[6]),
                                    Float.parseFloat(cons[7]));
                        } else if (cons.length >= 6) {
                            animation = new ScaleAnimation(
                                    Float.parseFloat(cons[0]),
                                    Float.parseFloat(cons[1]),
                                    Float.parseFloat(cons[2]),
                                    Float.parseFloat(cons[3]),
                                    Float.parseFloat(cons[4]),
                                    Float.parseFloat(cons[5]));
                        } else if (cons.length >= 4) {
                            animation = new ScaleAnimation(
                                    Float.parseFloat(cons[0]),
                                    Float.parseFloat(cons[1]),
                                    Float.parseFloat(cons[2]),
                                    Float.parseFloat(cons[3]));
                        }
                    } else if (type.equals(ALPHA)) {
                        // Two arguments: from and to alpha.
                        if (cons.length >= 2) {
                            animation = new AlphaAnimation(
                                    Float.parseFloat(cons[0]),
                                    Float.parseFloat(cons[1]));
                        }
                    } else if (type.equals(ROTATE)) {
                        // Six arguments give from and to degrees plus typed pivots; four give an
                        // absolute pivot; two rotate around the top-left corner.
                        if (cons.length >= 6) {
                            animation = new RotateAnimation(
                                    Float.parseFloat(cons[0]),
                                    Float.parseFloat(cons[1]),
                                    Integer.parseInt(cons[2]),
                                    Float.parseFloat(cons[3]),
                                    Integer.parseInt(cons[4]),
                                    Float.parseFloat(cons[5]));
                        } else if (cons.length >= 4) {
                            animation = new RotateAnimation(
                                    Float.parseFloat(cons[0]),
                                    Float.parseFloat(cons[1]),
                                    Float.parseFloat(cons[2]),
                                    Float.parseFloat(cons[3]));
                        } else if (cons.length >= 2) {
                            animation = new RotateAnimation(
                                    Float.parseFloat(cons[0]),
                                    Float.parseFloat(cons[1]));
                        }
                    }
                    // Unknown type keys and argument lists too short for any constructor leave
                    // animation null, so the entry is skipped without failing the call.
                    if (animation != null) {
                        // Per-entry options go on the child, while the top-level ones went on the
                        // set.
                        applyAnimationOptions(adView, animation, option);
                        animations.addAnimation(animation);
                    }
                }
                // The view is made visible before playing so an in animation on a hidden view can
                // be seen; the set always plays as ANIMATION_TYPE_IN, so ending hidden needs the
                // "gone" option.
                show(vid);
                adView.playAnimation(animations, ANIMATION_TYPE_IN);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Scales width and height by density and truncates to int, e.g. 101 at density 1.5 gives 151;
     * negative values pass through unchanged, so -1 stays -1. Always returns true.
     */
    @JavascriptInterface
    public final boolean loadURL(int vid, String url, String onloadCallback,
                                 int width, int height) {
        int w = width;
        int h = height;
        if (width >= 0) {
            w = (int) (width * density);
        }
        if (height >= 0) {
            h = (int) (height * density);
        }
        AdView2 adView = adViews[vid];
        adView.loadUrl(url, onloadCallback, w, h);
        return true;
    }

    @JavascriptInterface
    public final void setChangeable(int vid, boolean changeable) {
        AdView2 adView = adViews[vid];
        adView.setChangeable(changeable);
    }

    @JavascriptInterface
    public final void setCoverAreaLimit(int coverAreaLimit) {
        this.coverAreaLimit = coverAreaLimit;
    }

    @JavascriptInterface
    public final int getCoverAreaLimit() {
        return this.coverAreaLimit;
    }

    /**
     * Returns false while the view's state equals the lower-cased EXPANDED name or its changes are
     * locked. Otherwise it returns the previous changeable flag and then sets it true, so a false
     * answer is followed by true on the next call.
     */
    @JavascriptInterface
    public final boolean isChangeable(int vid) {
        AdView2 adView = adViews[vid];
        if (adView.getState().equals(
                AdView2.ViewState.EXPANDED.toString()
                        .toLowerCase(Locale.getDefault()))
                || adView.isChangeLocked()) {
            return false;
        } else {
            boolean preValue = adView.isChangeable();
            adView.setChangeable(true);
            return preValue;
        }
    }

    /**
     * Layout and size queries go to the host WQAdView, not to an indexed view.
     */
    @JavascriptInterface
    public final boolean isLayoutViewable() {
        return this.adView.isLayoutViewable();
    }

    @JavascriptInterface
    public final boolean isLayoutInWindow() {
        return this.adView.isLayoutInWindow();
    }

    @JavascriptInterface
    public final boolean isAdViewable(int vid) {
        return adViews[vid].getVisibility() == View.VISIBLE;
    }

    @JavascriptInterface
    public final String getViewWidth() {
        // Measured size in pixels as a decimal string; getWidth and getHeight below report the
        // laid-out size, which is 0 before the first layout.
        return this.adView.getMeasuredWidth() + "";
    }

    @JavascriptInterface
    public final String getViewHeight() {
        return this.adView.getMeasuredHeight() + "";
    }

    @JavascriptInterface
    public final String getWidth() {
        return this.adView.getWidth() + "";
    }

    @JavascriptInterface
    public final String getHeight() {
        return this.adView.getHeight() + "";
    }

    @JavascriptInterface
    public final void closeAdView() {
        this.adView.closeAdView();
    }

    @JavascriptInterface
    public final void closeAdView(boolean bOnlyView) {
        // With false and an Activity context the whole Activity is finished instead of the view
        // being closed; true, or any other context, only closes the ad view like the no-argument
        // form. Errors from finish are ignored.
        if (!bOnlyView && this.context instanceof Activity) {
            try {
                ((Activity) this.context).finish();
            } catch (Exception e) {
            }
        } else {
            this.adView.closeAdView();
        }
    }

    @JavascriptInterface
    public final void showAdView() {
        this.adView.showAdView();
    }

    @JavascriptInterface
    public final void onWQAdReceived() {
        // Each onWQAd method forwards a lifecycle event from page script to the matching notify
        // method on the host view.
        this.adView.notifyAdReceived();
    }

    @JavascriptInterface
    public final void onWQAdFailed() {
        this.adView.notifyAdFailed();
    }

    @JavascriptInterface
    public final void onWQAdLoadTimeout() {
        this.adView.notifyAdLoadTimeout();
    }

    @JavascriptInterface
    public final void onWQAdDismiss() {
        this.adView.notifyAdDismiss();
    }

    @JavascriptInterface
    public final void onWQAdClickFail() {
        this.adView.notifyAdClickFail();
    }

    @JavascriptInterface
    public final void onWQAdClick() {
        this.adView.notifyAdClick();
    }

    @JavascriptInterface
    public final void onWQAdView() {
        this.adView.notifyAdView();
    }

    @JavascriptInterface
    public final void onWQAdViewFail() {
        this.adView.notifyAdViewFail();
    }

    @JavascriptInterface
    public final String test() {
        // Returns a fixed string and has no side effects.
        return "This is the test text from Native";
    }
}
