/*
 * Builds and manages the web views that show ads inside a WQAdView container. It also holds static
 * helpers for Base64 text conversion, the brand badge, and on-screen visibility checks.
 * createWebViews must run first, because it fills the view array and the bridge controllers that
 * loadAd, release, isFullyVisible and isCovered all read. It also wires those controllers into the
 * views as JavaScript interfaces. loadAd then points the hidden third view at a client page,
 * chosen from a cached URL and expiry time or from a default. encodeString and decodeString pass
 * text through Base64OutputStream and Base64InputStream using in-memory streams and copyStream.
 */
package com.bravator.sdk.adview.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravator.sdk.AdView2;
import com.bravator.sdk.AnimationJsBridge;
import com.bravator.sdk.WQAdView;
import com.bravator.sdk.device.ApkDownloader;
import com.bravator.sdk.device.DeviceBridge;
import com.bravator.sdk.device.KeyValueController;
import com.bravator.sdk.device.ResendInfoController;
import com.bravator.sdk.device.WebBridge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description: 广告排版控制
 */
public class AdLayoutManager {
    /**
     * Slots 0 and 1 are the displayed ad views and slot 2 is a 1x1 background view; the array
     * stays null until createWebViews runs.
     */
    private AdView2[] webViews;
    private Context context;
    /**
     * The container passed to the constructor; it stays null with the no-argument constructor, so
     * createWebViews and release need the other constructor.
     */
    private WQAdView adView;

    // Bridge Controller
    private KeyValueController keyValueController;
    private WebBridge httpController;
    private DeviceBridge requestInfoController;
    private ApkDownloader sdCardController;
    private AnimationJsBridge animationController;
    /**
     * Package-private, unlike the other controllers, and exposed only to the background view.
     */
    ResendInfoController resendInfoController;

    /**
     * Leaves every field null, so only the static helpers work on an instance made this way.
     */
    public AdLayoutManager() {}

    /**
     * 构造函数
     *
     * @param parentView 广告容器
     */
    public AdLayoutManager(WQAdView parentView) {
        webViews = null;
        context = parentView.getContext();
        adView = parentView;
    }

    /**
     * 生成adView的js与java桥对象并配置
     */
    public AdView2[] createWebViews() {
        // Clears views from an earlier call so repeated calls do not stack extra ad views in the
        // container.
        adView.removeAllViews();
        // 广告后台加载的辅助视图
        webViews = new AdView2[3];
        // The background view is created first because both displayed views take it as a
        // constructor argument.
        webViews[2] = new AdView2(context);
        webViews[0] = new AdView2(context, webViews[2]);
        webViews[1] = new AdView2(context, webViews[2]);
        // Both displayed views share one params object with wrap width, full height and centered
        // placement, so they occupy the same spot.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // A 1x1 size keeps the background view in layout (INVISIBLE, not GONE) while taking no
        // visible room.
        RelativeLayout.LayoutParams invisibleLayout = new RelativeLayout.LayoutParams(
                1, 1);
        adView.addView(webViews[0], layoutParams);
        adView.addView(webViews[1], layoutParams);
        adView.addView(webViews[2], invisibleLayout);
        // 初始时均不可视
        webViews[0].setVisibility(AdView2.GONE);
        // GONE keeps the display views out of layout until something shows them; the background
        // view stays INVISIBLE, so it still exists to load pages.
        webViews[1].setVisibility(AdView2.GONE);
        webViews[2].setVisibility(AdView2.INVISIBLE);

        // One instance of each controller is shared by every view that receives it, so any state a
        // controller holds is common to those views.
        requestInfoController = new DeviceBridge(context, webViews[2]);
        resendInfoController = new ResendInfoController(context);
        keyValueController = new KeyValueController(webViews[2], context);
        animationController = new AnimationJsBridge(webViews, adView);
        sdCardController = new ApkDownloader(webViews[2], context);
        httpController = new WebBridge(context, webViews[2]);

        // 暴露给js的最终代理对象
        webViews[2].addJavascriptInterface(requestInfoController,
                "WQRequestInfoControllerBridge");
        // The background view gets all six bridges; the displayed views get only the animation, SD
        // card and request info bridges.
        webViews[2].addJavascriptInterface(resendInfoController,
                "WQResendInfoControllerBridge");
        webViews[2].addJavascriptInterface(keyValueController,
                "WQKeyValueControllerBridge");
        webViews[2].addJavascriptInterface(animationController,
                "WQAnimationControllerBridge");
        webViews[2].addJavascriptInterface(sdCardController,
                "WQSDCardControllerBridge");
        webViews[2].addJavascriptInterface(httpController,
                "WQHttpControllerBridge");

        // The animation bridge was built with the whole array and the container, so it can act on
        // any of the three views.
        webViews[0].addJavascriptInterface(animationController,
                "WQAnimationControllerBridge");
        webViews[1].addJavascriptInterface(animationController,
                "WQAnimationControllerBridge");
        webViews[0].addJavascriptInterface(sdCardController,
                "WQSDCardControllerBridge");
        webViews[1].addJavascriptInterface(sdCardController,
                "WQSDCardControllerBridge");
        webViews[0].addJavascriptInterface(requestInfoController,
                "WQRequestInfoControllerBridge");
        webViews[1].addJavascriptInterface(requestInfoController,
                "WQRequestInfoControllerBridge");
        // Returns the same array stored in webViews, so the caller and this manager see the same
        // views.
        return webViews;
    }

    /**
     * Base64编码辅助方法
     *
     * @param str 需要编码的字符串
     * @return 已编码后的字符串
     */
    public static String encodeString(String str) throws RuntimeException {
        // Bytes come from the platform default charset; the encoded result is read as ASCII, since
        // it holds only alphabet and pad characters.
        byte bs[] = encodeBytes(str.getBytes(), 0);
        String ret;
        try {
            ret = new String(bs, "ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("ASCII is not supported!", e);
        }
        return ret;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Needs createWebViews to have run first; only the two displayed views are cleared, not
        // the background view.
        webViews[0].clearView();
        webViews[1].clearView();
        System.gc();
        adView.setVisibility(View.GONE);
    }

    /**
     * 发送广告请求
     *
     * @param adSlot   请求广告位Id
     * @param platform 广告平台
     */
    public void loadAd(String adSlot, String accountKey, String platform,
                       String platformVersion) {
        // The request parameters are collected in a map only so they can be logged as one JSON
        // object.
        HashMap<String, String> log = new HashMap<String, String>();
        log.put("SampleAdsSDK:", "3.0.4, 20130425");
        log.put("adSlot:", adSlot);
        log.put("accountKey:", accountKey);
        log.put("platform:", platform);
        log.put("platformVersion:", platformVersion);

        Log.i("SampleAds", "Start requesting ad. " + new JSONObject(log).toString());
        // 重置参数
        requestInfoController.setAdSlotAccountKey(adSlot, accountKey);
        // Slot, key and platform are set on the request info bridge before any page loads, so a
        // page can read them through that bridge.
        requestInfoController.setSdkSrc(platform, platformVersion);
        // A new ResendThread is started on every call, before the page load is issued.
        new ResendThread(this).start();
        String url = keyValueController.getNextClientHtmlUrl();
        String expireTime = keyValueController.getNextClientHtmlExpireTime();
        // Both stored values must be non-empty for the cached page to be considered. For example,
        // an empty URL goes straight to the last default page, whatever the expiry says.
        if (!url.equals("") && !expireTime.equals("")) {
            // A non-negative result between now and the stored expiry counts as unexpired and
            // loads the cached URL; a negative one loads the second default page.
            long elapsed = CommonUtils.elapsedMillis(
                    CommonUtils.currentTimestamp(), expireTime);
            // 存在下载页，未过期则请求下载页
            if (elapsed >= 0) {
                webViews[2].loadUrl(url);
            }
            // 存在下载页，过期则访问默认页
            else {
                webViews[2].loadUrl("http://sdk2.adhost.example/android/client.html");
            }
        }
        // 不存在下载页，访问默认页
        else {
            webViews[2].loadUrl("http://sdk.adhost.example/android/client.html");
        }
    }

    /**
     * Base64解码辅助方法
     *
     * @param str 采用Base64编码的字符串
     * @return 已解码的字符串
     */
    public static String decodeString(String str) throws RuntimeException {
        // Base64 text is plain ASCII, so bytes are taken in that charset; the decoded bytes become
        // text again with the platform default charset.
        byte bs[];
        try {
            bs = str.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("ASCII is not supported!", e);
        }
        byte decode[] = decodeBytes(bs);
        return new String(decode);
    }

    /**
     * 生成广告商标
     *
     * @param context 上下文
     * @param isClose 广告是否关闭按钮
     * @param view    需要悬挂商标的广告视图
     * @return 广告商标
     */
    public static Button createBrandButton(Context context, boolean isClose,
                                           ViewGroup view) {
        // Needs an Activity context because the metrics come from the activity's window manager;
        // any other Context fails the cast.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int logoSize, markWidth, markHeight;
        String imageName;
        // 根据手机分辨率设置本地图片尺寸
        imageName = isClose ? "bravator_close.png" : "bravator_logo.png";
        // The shorter screen side is used, so the size choice does not change with orientation.
        int min = dm.widthPixels < dm.heightPixels ? dm.widthPixels
                : dm.heightPixels;
        // Example: on a 320x480 screen, min is 320, so when the density is within the bound the 25
        // px logo and the 61x18 mark are used. Larger screens get 37 px and 91x27.
        if (dm.density <= 160 && min <= 320) {
            logoSize = 25;
            markWidth = 61;
            markHeight = 18;
        } else {
            markHeight = 27;
            markWidth = 91;
            logoSize = 37;
        }

        // 广告容器
        RelativeLayout relative = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relative.setLayoutParams(layoutParams);
        // 商标按钮
        final Button logo = new Button(context);
        // The button image is the close icon or the logo, picked by isClose, loaded from the app's
        // assets.
        Drawable d = new BitmapDrawable(
                CommonUtils.loadAssetBitmap(context, imageName));
        logo.setBackgroundDrawable(d);
        logo.setLayoutParams(new ViewGroup.LayoutParams(logoSize, logoSize));
        // 隐藏内容容器
        RelativeLayout layout = new RelativeLayout(context);
        // The hidden container is as tall as the logo, so the mark is centered vertically beside
        // it.
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, logoSize);
        layout.setLayoutParams(layoutParams);
        layout.setVerticalGravity(Gravity.CENTER);
        // 隐藏内容
        Button appName = new Button(context);
        d = new BitmapDrawable(
                CommonUtils.loadAssetBitmap(context, "bravator_mark.png"));
        // 设置尺寸
        appName.setBackgroundDrawable(d);
        // All sizes here are raw pixels, not density-scaled values.
        appName.setLayoutParams(new ViewGroup.LayoutParams(markWidth, markHeight));

        // 添加隐藏内容
        layout.addView(appName);
        // 设置隐藏容器位置
        layout.setPadding(logo.getLayoutParams().width - 4, 0, 0, 0);
        // 添加隐藏容器及商标按钮
        relative.addView(layout);
        // The logo is added after the mark container so it draws on top of it. The container's
        // left padding of logo width minus 4 starts the mark 4 px under the logo's right edge,
        // which is 21 px for a 25 px logo.
        relative.addView(logo);
        // 设置内边距
        relative.setPadding(8, 8, 8, 8);

        // 将广告商标附着广告视图
        view.addView(relative);
        // A tap anywhere on the badge goes to a ClickForwarder built with the logo button.
        relative.setOnClickListener(new ClickForwarder(logo));
        // 创建隐藏内容平移动画
        TranslateAnimation ta = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        // Slides the mark left by its own full width, so it moves in behind the logo drawn above
        // it; the AnimationEndListener is given the mark's container.
        ta.setAnimationListener(new AnimationEndListener(layout));
        // 开始前等待时间和持续时间
        ta.setStartOffset(1000);
        // The slide starts 1000 ms after startAnimation and lasts 2500 ms, ending 3.5 s in;
        // setFillAfter keeps the mark at its end position instead of snapping back.
        ta.setDuration(2500);
        ta.setFillAfter(true);
        appName.startAnimation(ta);
        // Only the logo button is returned; the whole badge is already attached to the given view.
        return logo;
    }

    /**
     * Base64编码辅助方法
     *
     * @param bs   需要编码的字节数组
     * @param line 未使用
     * @return 经过编码的字节数组
     */
    private static byte[] encodeBytes(byte bs[], int line)
            throws RuntimeException {
        // Works fully in memory: the input bytes are streamed through the encoder into a byte
        // buffer.
        ByteArrayInputStream bais = new ByteArrayInputStream(bs);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            // A line length of 0 turns off line breaks, so the output is one unbroken line; the
            // line argument is never passed on.
            Base64OutputStream b64os = new Base64OutputStream(baos, 0);
            copyStream(bais, b64os);
            // The encoder is never closed, so this call flushes the last one or two leftover bytes
            // as a padded block. Without it, input whose length is not a multiple of 3 would lose
            // its tail.
            b64os.encodeBlock();
        }
        // exception thrown when it is impossible
        catch (IOException e) {
            throw new RuntimeException("Unexpected I/O error", e);
        } finally {
            try {
                bais.close();
            } catch (Throwable ignore) {
            }
            try {
                baos.close();
            } catch (Throwable ignore) {
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so its contents can still be read here.
        return baos.toByteArray();
    }

    /**
     * 判断广告视图是否完全显示
     *
     * @param view 广告视图
     * @return 是否完全显示
     */
    public boolean isFullyVisible(View view) {
        // 覆盖范围
        int limit = animationController.getCoverAreaLimit();
        // Screen size in pixels from the default display, compared below with the view's window
        // position.
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;

        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        // The top of the content frame is taken as the status bar height, so the view must be in
        // an Activity window.
        int statusBarHeight = ((Activity) context).findViewById(
                android.R.id.content).getTop();

        // 当前View坐标
        int[] location = new int[2];
        // Window coordinates are used. An unmeasured view has width and height 0, so only its
        // top-left corner is then tested.
        view.getLocationInWindow(location);
        int x = location[0];
        // Each edge may pass its bound by up to limit px. Example: with limit 10, a status bar of
        // 38 and a 480x800 screen, a 100x50 view at (-5, 30) passes, but one at (-11, 30) fails.
        int y = location[1];

        // 允许在覆盖范围内超出屏幕
        return view.getVisibility() == View.VISIBLE
                && x >= 0 - limit
                && x + viewWidth <= width + limit
                && y >= statusBarHeight - limit
                && y + viewHeight <= height + limit;
    }

    /**
     * Base64解码辅助方法
     *
     * @param bs 需要解码的字节数组
     * @return 经过解码的字节数组
     */
    private static byte[] decodeBytes(byte bs[]) throws RuntimeException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bs);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            // Malformed Base64 surfaces as IOException from the decoder and is rethrown below as
            // RuntimeException.
            Base64InputStream b64is = new Base64InputStream(bais);
            copyStream(b64is, baos);
        }
        // exception thrown when it is impossible
        catch (IOException e) {
            throw new RuntimeException("Unexpected I/O error", e);
        } finally {
            try {
                bais.close();
            } catch (Throwable ignore) {
            }
            try {
                baos.close();
            } catch (Throwable ignore) {
            }
        }
        return baos.toByteArray();
    }

    /**
     * 判断广告视图是否被遮挡
     *
     * @param view 广告视图
     * @return 是否被遮挡
     */
    public boolean isCovered(View view) {
        // limit is how many pixels the visible part may fall short of the measured size on each
        // axis and still count as uncovered.
        int limit = animationController.getCoverAreaLimit();
        // Parses the SDK level from its string form; getAlpha needs level 11, so below that every
        // view is treated as opaque.
        int version = Integer.valueOf(Build.VERSION.SDK)
                .intValue();
        boolean alphaless = version >= 11 ? view.getAlpha() < 1.0f : false;
        Rect bounds = new Rect();
        // Returns false when no part of the view is on screen, and fills bounds with the clipped
        // visible area.
        boolean visible = view.getGlobalVisibleRect(bounds);
        // Example: with a measured height of 100 and a limit of 10, a visible height of 90 passes
        // but 89 does not.
        boolean enough_y = bounds.bottom - bounds.top + limit >= view
                .getMeasuredHeight();
        boolean enough_x = bounds.right - bounds.left + limit >= view
                .getMeasuredWidth();

        if (!alphaless && visible && enough_y && enough_x) {
            View child;
            ViewGroup parent;
            child = view;
            // Walks from the view up to the root, checking at each level only the siblings after
            // the current child, since later children draw on top.
            while (child.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) child.getParent();
                alphaless = version >= 11 ? parent.getAlpha() < 1.0f : false;
                // test whether the parent layout is visible, if not, abort
                if (parent.getVisibility() == View.VISIBLE && !alphaless) {
                    // Returns childCount when the child is not found, and the sibling loop then
                    // runs zero times.
                    int index = indexOfChild(child, parent);

                    // iterate over ViewGroup's children to see if any of them
                    // overlap top view
                    for (int i = index + 1; i < parent.getChildCount(); i++) {
                        Rect viewBounds = new Rect();
                        view.getGlobalVisibleRect(viewBounds);
                        View otherView = parent.getChildAt(i);
                        Rect otherViewBounds = new Rect();
                        otherView.getGlobalVisibleRect(otherViewBounds);
                        // A later sibling covers the view only if it is VISIBLE and its visible
                        // rectangle overlaps the view's by any area.
                        if (!(otherView.getVisibility() != View.VISIBLE || !Rect
                                .intersects(viewBounds, otherViewBounds))) {
                            // return true if the covering view overlaps top view
                            return true;
                        }
                    }
                    child = parent;
                } else {
                    // A hidden or translucent ancestor counts as covering the view.
                    return true;
                }
            }
        } else {
            // A translucent view, one fully off-screen, or one clipped by more than limit on
            // either axis counts as covered without walking the tree.
            return true;
        }
        // Reached only after passing the root with no hidden ancestor and no overlapping later
        // sibling.
        return false;
    }

    /**
     * Linear scan comparing children by identity.
     */
    private static int indexOfChild(View view, ViewGroup viewgroup) {
        int i = 0;
        for (; i < viewgroup.getChildCount()
                && viewgroup.getChildAt(i) != view; i++)
            ;
        return i;
    }

    /**
     * 流复制辅助方法
     *
     * @param input  源输入IO
     * @param output 目标输出IO
     */
    private static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        // Copies in 1 KB chunks until read returns -1; neither stream is closed here, so callers
        // close them.
        byte buffer[] = new byte[1024];
        do {
            int read = input.read(buffer);
            if (read == -1) {
                break;
            }
            output.write(buffer, 0, read);
        } while (true);
    }
}
