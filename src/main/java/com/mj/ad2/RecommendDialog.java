/*
 * Full-screen dialog that presents one recommended app from an AdItem: a title bar, an image row
 * with an icon and a name, an HTML description, a gallery of image URLs and a download button.
 * Gallery images flow through shared state. GalleryItemSelectedListener sets selectedPosition,
 * PreloadTask fills preloadUrls, and DialogHandler turns those into BitmapLoadTask downloads,
 * which put bitmaps into the static imageCache and ask the handler to refresh the static adapter.
 * The background drawables are read from classpath assets once per process and kept in static
 * fields.
 */
package com.mj.ad2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mj.AdUtils;
import com.mj.obj.AdItem;
import com.mj.settings.MjSettings;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐的广告窗
 */
public final class RecommendDialog extends Dialog {
    
    /** 头部背景 */
    private static Drawable headBg;
    /** 底部背景 */
    private static Drawable footBg;
    /** 下载按钮背景 */
    private static Drawable downloadBtnBg;
    /** 背景 */
    private static Drawable   bgDrawable;
    /** 样式是否已经加载 */
    private static boolean resourcesLoaded = false;
    
    /** 当前选中的图片位置 */
    int  selectedPosition = 0;
    /** 下载应用名称 */
    String appName = null;
    /** 广告下载链接 */
    String downloadUrl = null;
    /** 推荐图地址列表 */
    List items;
    /** 画廊适配器 */
    public static GalleryAdapter adapter;
    
    /**
     * View ids that the BELOW rules refer to; each one must differ from the ids of the other
     * children in the same RelativeLayout.
     */
    private static int titleBarId = 1;
    private static int buttonId   = 7;
    private static int imageRowId = 2;
    private static int contentId  = 3;
    private static int galleryId  = 5;
    private static int footerId   = 6;
    private static int descRowId  = 4;
    
    /** 父级布局参数 */
    private RelativeLayout.LayoutParams rootParams;
    /** 标题栏 */
    private RelativeLayout.LayoutParams titleBarParams;
    private RelativeLayout.LayoutParams titleParams;
    /** 图片栏 */
    private RelativeLayout.LayoutParams imageRowParams;
    /** 内容居中 */
    private RelativeLayout.LayoutParams centerParams;
    /** 描述区 */
    private RelativeLayout.LayoutParams descRowParams;
    /** 画廊区 */
    private RelativeLayout.LayoutParams galleryRowParams;
    private RelativeLayout.LayoutParams galleryParams;
    /** 底部 */
    private RelativeLayout.LayoutParams footerParams;
    private RelativeLayout.LayoutParams downloadBtnParams;
    /** 图片栏背景 */
    private RelativeLayout.LayoutParams imageParams;
    private RelativeLayout.LayoutParams iconParams;
    /** 图片栏标题 */
    private RelativeLayout.LayoutParams subtitleParams;
    
    /** 图片栏背景控件 */
    private ImageView bgImage;
    
    private ImageLoadTask imageLoader;
    
    /**
     * BitmapLoadTask and DownloadClickListener use this to fetch images and start MjService.
     */
    Context context;
    
    /** 这是图片缓存 */
    public static HashMap imageCache = new HashMap();
    
    private Handler closeHandler;
    
    /** 图片加载消息处理 */
    Handler imageHandler = new DialogHandler(this);
    /**
     * PreloadTask adds to this list from its worker thread, and DialogHandler empties it after
     * scheduling the downloads.
     */
    List  preloadUrls = new ArrayList();
    
    public RecommendDialog(Context context, AdItem item) {
        // android.R.style.Theme makes the dialog fill the window, and the flags below remove the
        // title and the status bar.
        super(context, android.R.style.Theme);
        this.context = context;
        
        // Placeholder bitmap that GalleryAdapter shows for images not yet loaded; every
        // construction puts a fresh one into the static cache.
        Bitmap defaultImage = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.btn_dialog);
        imageCache.put("background_non_load", defaultImage);
        
        // requestWindowFeature has to run before setContentView, which is called at the end of
        // this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // The AdItem fields are reused here: url is the download link, thumbnail the app name, and
        // list the gallery image URLs.
        downloadUrl = item.getUrl();
        appName = item.getThumbnail();
        items = item.getList();
        
        rootParams        = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The title bar and footer are 60 high and the image row is 80 high, each scaled by
        // MjSettings.ratio.
        titleBarParams    = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, AdUtils.scale(60, MjSettings.ratio));
        titleParams       = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageRowParams    = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, AdUtils.scale(80, MjSettings.ratio));
        centerParams      = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descRowParams     = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        galleryRowParams  = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        galleryParams     = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        footerParams      = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, AdUtils.scale(60, MjSettings.ratio));
        downloadBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,   RelativeLayout.TRUE);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT,      RelativeLayout.TRUE);
        // BELOW rules name view ids that are assigned further down; RelativeLayout resolves them
        // when it lays out, so the ids only need to be set before then.
        imageRowParams.addRule(RelativeLayout.BELOW,               titleBarId);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT,     RelativeLayout.TRUE);
        // descRow is placed below contentId, and imageRow takes that id below, so the description
        // sits under the image row.
        descRowParams.addRule(RelativeLayout.BELOW,               contentId);
        galleryRowParams.addRule(RelativeLayout.BELOW,            descRowId);
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,  RelativeLayout.TRUE);
        downloadBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        
        
        // 根布局
        RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(rootParams);
        
        // 在内存中加载样式
        if (!resourcesLoaded) {
            // The flag is static, so the four asset drawables are decoded once and shared by every
            // later dialog.
            InputStream bgStream = getClass().getClassLoader().getResourceAsStream("assets/eldato_bg.png");
            bgDrawable = Drawable.createFromStream(bgStream, "");
            
            InputStream headStream = getClass().getClassLoader().getResourceAsStream("assets/z_head_bg.png");
            headBg = Drawable.createFromStream(headStream, "");
            
            InputStream footStream = getClass().getClassLoader().getResourceAsStream("assets/z_foot_bg.png");
            footBg = Drawable.createFromStream(footStream, "");
            
            InputStream btnStream = getClass().getClassLoader().getResourceAsStream("assets/z_detail_download_btn.png");
            downloadBtnBg = Drawable.createFromStream(btnStream, "");
            
            resourcesLoaded = true;
        }
        
        // 标题
        RelativeLayout title = new RelativeLayout(context);
        title.setId(titleBarId);
        title.setLayoutParams(titleBarParams);
        title.setBackgroundDrawable(headBg);
        
        TextView titleText = new TextView(context);
        titleText.setLayoutParams(titleParams);
        titleText.setText("精品推荐");
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(16);
        title.addView(titleText);
        
        RelativeLayout imageRow = new RelativeLayout(context);
        imageRow.setId(imageRowId);
        imageRow.setLayoutParams(imageRowParams);
        
        imageParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The icon is 50 by 50 with a 5 left margin and a 10 top margin, all scaled.
        iconParams  = new RelativeLayout.LayoutParams(AdUtils.scale(50, MjSettings.ratio), AdUtils.scale(50, MjSettings.ratio));
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        iconParams.leftMargin = AdUtils.scale(5, MjSettings.ratio);
        iconParams.topMargin  = AdUtils.scale(10, MjSettings.ratio);
        subtitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleParams.addRule(RelativeLayout.RIGHT_OF,  3);
        subtitleParams.topMargin  = AdUtils.scale(15, MjSettings.ratio);
        subtitleParams.leftMargin = AdUtils.scale(65, MjSettings.ratio);
        
        ImageView icon = new ImageView(context);
        imageLoader = new ImageLoadTask();
        imageLoader.setTarget(icon);
        // The icon image is downloaded asynchronously from the item's author field.
        imageLoader.execute(new String[]{item.getAuthor()});
        icon.setLayoutParams(iconParams);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        TextView subtitleText = new TextView(context);
        subtitleText.setText(item.getThumbnail());
        subtitleText.setTextColor(Color.parseColor("#000000"));
        subtitleText.setTextSize(17);
        subtitleText.setLayoutParams(subtitleParams);
        
        bgImage = new ImageView(context);
        bgImage.setLayoutParams(imageParams);
        bgImage.setBackgroundDrawable(bgDrawable);
        // This replaces imageRowId, so the descRow rule that points at contentId finds this row.
        imageRow.setId(contentId);
        
        imageRow.addView(bgImage);
        imageRow.addView(icon);
        imageRow.addView(subtitleText);
        
        RelativeLayout descRow = new RelativeLayout(context);
        descRow.setLayoutParams(descRowParams);
        TextView descText = new TextView(context);
        // The summary is parsed as HTML, so its tags are shown as formatting rather than as text.
        descText.setText(Html.fromHtml(item.getSummary()));
        descRow.setId(descRowId);
        descText.setTextColor(Color.parseColor("#000000"));
        descText.setTextSize(14);
        descRow.addView(descText);
        
        // 推荐项图片画廊
        galleryRowParams.topMargin = AdUtils.scale(15, MjSettings.ratio);
        
        RelativeLayout galleryRow = new RelativeLayout(context);
        galleryRow.setLayoutParams(galleryRowParams);
        
        final Gallery gallery = new Gallery(context);
        gallery.setLayoutParams(galleryParams);
        gallery.setGravity(Gravity.NO_GRAVITY);
        // Spacing is given in raw pixels and is not scaled by MjSettings.ratio.
        gallery.setSpacing(20);
        gallery.setId(galleryId);
        // Assigns the static adapter that DialogHandler refreshes, so opening another dialog
        // points it at the newer gallery.
        adapter = new GalleryAdapter(items, context);
        gallery.setAdapter(adapter);
        
        // Each selection records the position and starts the debounced preload of that image and
        // its neighbours.
        gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
        
        galleryRow.addView(gallery);
        
        // 底导航区域
        RelativeLayout footer = new RelativeLayout(context);
        footer.setId(footerId);
        footer.setLayoutParams(footerParams);
        footer.setBackgroundDrawable(footBg);
        Button downloadBtn = new Button(context);
        downloadBtn.setId(buttonId);
        downloadBtn.setLayoutParams(downloadBtnParams);
        downloadBtn.setBackgroundDrawable(downloadBtnBg);
        downloadBtn.setOnClickListener(new DownloadClickListener(this));
        footer.addView(downloadBtn);
        
        // The on-screen order comes from the rules, not from the order of adding: the title is
        // pinned to the top, the footer to the bottom, and the rest stack with BELOW.
        container.addView(title);
        container.addView(imageRow);
        container.addView(descRow);
        container.addView(galleryRow);
        container.addView(footer);
        
        container.setBackgroundColor(Color.WHITE);
        setContentView(container);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super has already handled the back press before message 1000 is sent, and any exception
        // while sending is swallowed.
        try {
            Message msg = new Message();
            msg.what = 1000;
            closeHandler.sendMessage(msg);
        }catch (Exception e) { }
    }
    
}
