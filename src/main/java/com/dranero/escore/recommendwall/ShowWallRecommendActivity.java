/*
 * Full-screen activity showing a paged list of recommended ads under a rotating banner. launch
 * resets the shared static paging state and starts the activity. onCreate builds the WallLayout,
 * adds the list footer, attaches a WallAdapter and a WallScrollListener, and starts a WallInitTask
 * thread. Loader threads call fetchAdList, which posts a page request, turns each JSON entry into
 * a WallInfo, collects banner entries and the id list, and sends error messages to
 * currentActivity.handler. WallHandler then applies the results on the main thread. The static
 * loading flag and currentPage are shared by the handler, the scroll listener and the loaders.
 */
package com.dranero.escore.recommendwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.http.HttpHelper;
import com.dranero.escore.sdk.http.ImageLoader2;
import com.dranero.escore.sdk.server.DownloadRecord;
import com.dranero.escore.sdk.util.AnimationFactory;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.util.PackageHelper;
import com.dranero.escore.sdk.util.Util;
import com.dranero.escore.sdk.view.LoadMoreView;
import com.dranero.escore.sdk.widget.GeneralInfo;
import com.dranero.escore.sdk.widget.WallInfo;
import com.dranero.escore.sdk.widget.WallMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowWallRecommendActivity extends Activity {

    // 当前已获取资源的页数
    static int currentPage = 1;

    // 是否正在加载
    public static boolean loading = false;

    /**
     * Set in initViews; fetchAdList and WallHandler use it to post messages and show toasts from
     * outside the instance.
     */
    public static ShowWallRecommendActivity currentActivity = null;
    WallAdapter adapter = null;
    private Thread loadThread;// 加载列表的线程
    WallLayout wallView;
    LoadMoreView footerView;
    /**
     * Created empty in initViews; refreshAdapter and WallHandler message 4 copy its contents into
     * the adapter.
     */
    List wallInfos = null;
    int firstVisibleItem;
    /**
     * Written by WallScrollListener.onScroll and compared against the footer position to detect
     * that the list has reached its end.
     */
    int lastVisibleItem;
    boolean hasInit;
    private Thread refreshThread;
    List inAnimations;
    List outAnimations;
    /**
     * Shared index into inAnimations and outAnimations, so each banner flip uses a matching
     * entrance and exit pair; setupBanner resets it to 0.
     */
    int animIndex = 0;
    int pendingCount = 0;
    // Banner 相关
    private Thread imageSwitchThread;
    /**
     * Filled by fetchAdList with cloned entries that have a usable image URL; it grows across
     * pages and drives the banner.
     */
    List bannerInfos;
    /**
     * Makes banner setup happen once per activity; onDestroy clears it.
     */
    boolean bannerInitialized;

    /**
     * Position in bannerInfos of the image that WallHandler message 8 loads next.
     */
    int bannerIndex = 1;
    private ImageView imageView1;
    private ImageView imageView2;

    /**
     * Cleared by WallScrollListener before a next-page load, so one scroll to the bottom starts
     * only one refresh.
     */
    Boolean canLoadMore = true; // 是否能加载更多

    // 加载模式. 0: 开始加载模式, 1: 加载更多模式. 2: 关闭模式(关闭广告墙时使用)
    int loadMode = 0;

    // 用户上报的广告ID列表
    String adIds = "";

    // 消息处理器
    public Handler handler = new WallHandler(this);

    /**
     * 解析json创建对象
     *
     * @param json
     * @return
     */
    private WallInfo parseWallInfo(JSONObject json, int musk) {
        // Every field below is required: a missing key or wrong type throws, and the catch then
        // returns null, so that entry is dropped by fetchAdList.
        WallInfo wInfo = null;

        try {
            wInfo = new WallInfo();

            // 广告ID
            wInfo.id = json.getInt("id");

            // advertiser id.
            wInfo.ownerId = json.getInt("adv_id");

            // 游戏大小
            wInfo.resourceSize = json.getInt("resourceSize");

            // 游戏名称
            wInfo.title = json.getString("title");

            // 游戏资源地址
            wInfo.resourceUrl = json.getString("resourceUrl");

            // 游戏本地保存文件名
            wInfo.fileName = json.getString("fileName");

            // 游戏包名
            wInfo.packageName = json.getString("packageName");

            // 广告页面类型
            wInfo.page_type = json.getInt("page_type");

            // 更新时间间隔
            wInfo.interval = json.getInt("interval");

            wInfo.adimage_url = json.getString("adimage_url");
            wInfo.adimage_width = json.getInt("adimage_width");
            wInfo.adimage_height = json.getInt("adimage_height");
            wInfo.ad_url = json.getString("ad_url");
            wInfo.ad_type = json.getInt("ad_type");

            JSONObject generalJson = json.getJSONObject("general");
            GeneralInfo gInfo = new GeneralInfo();
            gInfo.wall_icon_Url = generalJson.getString("wall_icon_Url");
            gInfo.wall_left_first = generalJson.getString("wall_left_first");
            gInfo.wall_left_second = generalJson.getString("wall_left_second");
            gInfo.wall_left_third = generalJson.getString("wall_left_third");
            gInfo.wall_right = generalJson.getString("wall_right");
            gInfo.wall_desc = generalJson.getString("wall_desc");
            wInfo.generalInfo = gInfo;
            // Duplicate filtering happens only in load-more mode (musk 1), against items already
            // in the adapter. A duplicate returns null and lowers SdkConfig.resultSize by one, so
            // 25 becomes 24.
            if (musk == 0 || musk == 1 || musk == 2) {
                if (musk == 1) {
                    // 过滤列表中已经包括的广告数据
                    if (adapter != null && adapter.getItems() != null
                            && adapter.getItems().size() > 0) {
                        for (Iterator it = adapter.getItems().iterator(); it
                                .hasNext(); ) {
                            WallInfo tempWallInfo = (WallInfo) it.next();
                            if (wInfo.id == tempWallInfo.id) {
                                wInfo = null;
                                SdkConfig.resultSize = SdkConfig.resultSize - 1;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("[ERR]", "json2WallInfo: " + e);
            wInfo = null;
        }
        return wInfo;
    }

    /**
     * 获取LIST数据
     *
     * @param context
     * @return
     */
    final List fetchAdList(Context context, int pageNo, int musk,
                           int adImageType) {
        // Without a network connection nothing is requested and no error message is posted.
        if (!DeviceInfo.isNetworkAvailable(context))
            return null;
        // Page size is fixed at 10, and the mode value travels as page_type.
        String value = "sid=" + DeviceUtil.getSid(context) + // siteid
                "&uuid=" + DeviceUtil.getUuid(context) + // 用户id
                "&pageNo=" + pageNo + // 当前页
                "&pageSize=10"
                + // 页大小
                "&page_type="
                + musk
                + "&image_type=" + adImageType;
        // 上传数据并获取服务器响应
        byte[] data = HttpHelper.postUrl(context,
                "http://sdk.adwall.example/service/visit/page_adlistE.do", value);
        // A null response returns null at once, skipping the load-failed message sent at the end
        // of the method.
        if (data == null)
            return null;
        List dList = null;
        JSONObject json;
        try {
            json = Util.Bytes2Json(data);
            LogUtil.debug("[SDK]", "adListFromServer returnJson: "
                    + json.toString());
            String status = json.getString("status");
            JSONObject content = json.getJSONObject("data");
            if (null != content) {
                // status=ok
                if (status.equalsIgnoreCase("ok")) {
                    // Ids of accepted entries are gathered here for the visit report.
                    dList = new ArrayList();
                    StringBuffer stringBuffer = new StringBuffer();
                    // banner 是具有HTTP图片信息的列表
                    if (null == bannerInfos) {
                        bannerInfos = new ArrayList();
                    }

                    if (musk == 0 || musk == 1 || musk == 2) {
                        JSONObject pageContent = content
                                .getJSONObject("wallPage");
                        // 共多少请求结果
                        if (SdkConfig.resultSize == 0) {
                            SdkConfig.resultSize = (int) pageContent
                                    .getInt("resultSize");
                            SdkConfig.pageCount = (int) pageContent
                                    .getInt("pageCount");
                        }
                    }

                    JSONArray jAdList = content.getJSONArray("adList");
                    // An empty ad list falls through to the generic failure path at the end of the
                    // method.
                    if (jAdList != null && jAdList.length() > 0) {
                        // 逐个处理当前页的数据
                        for (int i = 0; i < jAdList.length(); i++) {
                            WallInfo tempWallInfo = parseWallInfo(
                                    jAdList.getJSONObject(i), musk);

                            if (tempWallInfo != null) {
                                // 检查APP状态
                                if (PackageHelper.isPackageInstalled(context,
                                        tempWallInfo.packageName))
                                    tempWallInfo.state = 3;

                                // 检查下载状态
                                if (tempWallInfo.state == 0) {
                                    DownloadRecord record = (DownloadRecord) DownloadCache.sessionTable
                                            .get(String.valueOf(tempWallInfo.id));
                                    if (record != null) {
                                        tempWallInfo.state = record.info.state;
                                    }
                                }

                                // 带有Banner图片的广告
                                if (musk == 0 || musk == 1 || musk == 2) {
                                    // A banner entry needs a non-blank image URL that does not end
                                    // in "null". The clone, tagged bannerTag 1, is a separate
                                    // object from the list entry.
                                    if (tempWallInfo.adimage_url != null
                                            && !tempWallInfo.adimage_url.trim()
                                            .equals("")
                                            && !tempWallInfo.adimage_url
                                            .endsWith("null")) {
                                        WallInfo bannerInfo = (WallInfo) tempWallInfo
                                                .clone();
                                        bannerInfo.bannerTag = 1;
                                        bannerInfos.add(bannerInfo);
                                    }
                                }

                                // Builds the id list without a leading comma; ids 12 then 15 give
                                // "12,15".
                                if (stringBuffer.toString().length() == 0) {
                                    stringBuffer.append(tempWallInfo.id);
                                } else {
                                    stringBuffer.append("," + tempWallInfo.id);
                                }

                                // 添加到对象列表
                                dList.add(tempWallInfo);
                            }
                        }

                        // 转换成字符串，用于上报记录用户访问的广告资源
                        adIds = stringBuffer.toString();
                        // Returns only when the page had at least one JSON entry; the list itself
                        // can still be empty if every entry was dropped.
                        return dList;
                    }
                } else if (status.equalsIgnoreCase("error")) {
                    // Error codes beginning with "1" send message 6, which shows a toast and keeps
                    // the wall open. Other codes except 5002 send message 5, which shows a toast
                    // and closes the wall. Both are sent only in load-more mode with a live
                    // activity.
                    String errorCode = content.getString("code");
                    String errorMessage = content.getString("message");
                    if (musk == 0 || musk == 1 || musk == 2) {
                        if (errorCode != null
                                && errorCode.substring(0, 1).equals("1")) {
                            if (musk == 1 && currentActivity != null) {
                                Message msg = Message.obtain();
                                msg.what = 6;
                                Bundle data1 = new Bundle();
                                data1.putString("message", errorMessage);
                                msg.setData(data1);
                                currentActivity.handler.sendMessage(msg);
                            }
                        } else if ((errorCode == null || !errorCode.equals("5002"))
                                && musk == 1 && currentActivity != null) {
                            // 弹出错误信息提示(5002 不提示)
                            Message msg = Message.obtain();
                            msg.what = 5;
                            Bundle data1 = new Bundle();
                            data1.putString("message", errorMessage);
                            msg.setData(data1);
                            currentActivity.handler.sendMessage(msg);
                        }
                    }
                    // Any error status returns null without falling through to the load-failed
                    // message.
                    return null;
                }
            }
        } catch (Exception e) {
            // Parse failures, including missing keys, reach the shared failure path below.
            LogUtil.error("[ERR]", "adListFromServer: " + e);
        }
        // Reached on exceptions, an empty ad list, or a status that is neither ok nor error. In
        // load-more mode this closes the wall with the load-failed text.
        if (musk == 0 || musk == 1 || musk == 2) {
            // 没有获取到数据
            if (musk == 1 && currentActivity != null) {
                Message msg = Message.obtain();
                msg.what = 5;
                Bundle data1 = new Bundle();
                data1.putString("message", WallMessages.loadFailedText);
                msg.setData(data1);
                currentActivity.handler.sendMessage(msg);
            }
        }
        return null;
    }

    /**
     * The paging fields are static and outlive the previous wall, so they are reset before every
     * launch; resultSize 0 makes the first fetch read fresh totals. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start the wall.
     */
    public static void launch(Context context, int adImageType) {
        // 一进来即对参数做初始化，切记之
        loading = false;
        currentPage = 1;
        SdkConfig.resultSize = 0;
        SdkConfig.pageCount = 0;
        Intent intent = new Intent(context, ShowWallRecommendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Requires wallView to exist. The footer is added before onCreate calls setAdapter, which
     * older ListView versions require.
     */
    private void initViews() {
        currentActivity = this;
        footerView = new LoadMoreView(this);
        wallInfos = new LinkedList();

        wallView.listView.addFooterView(footerView, null, false);
    }

    /**
     * With no network the wall shows a toast and closes; otherwise the static loading flag keeps a
     * second initial load thread from starting.
     */
    private void checkNetworkAndLoad() {
        if (!DeviceInfo.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用, 请检查网络!", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // 调整footerView位置
            footerView.bringToFront();
            if (!loading) {
                loading = true;
                // 开启线程下载wallInfo类列表
                startLoadThread();
            }
        }
    }

    // ----------------------------------------------
    // 刷新广告
    // ----------------------------------------------

    final void refreshAdapter() {
        // Appends wallInfos to the adapter and redraws; calling it twice with the same list adds
        // the items twice.
        adapter.addItems(wallInfos);
        adapter.notifyDataSetChanged();
    }

    // ----------------------------------------------
    // 开启下载线程
    // ----------------------------------------------
    final void startLoadThread() {
        loadThread = new Thread(new WallInitTask(this));
        loadThread.start();
    }

    /**
     * On the first page the banner's first child is removed. Setup then stops if the banner was
     * already built or there is no banner data. Otherwise two image views are installed for
     * WallHandler message 8 to alternate between, and the auto-scroll thread is started.
     */
    final void setupBanner() {
        // 设置BANNER列表
        animIndex = 0;
        if (currentPage == 1) {
            wallView.banner.removeViewAt(0);
        }
        if (bannerInitialized || bannerInfos.size() < 1) {
            return;
        }

        AnimationFactory animFactory = new AnimationFactory(this);
        inAnimations = animFactory.getEntranceAnimations();
        outAnimations = animFactory.getExitAnimations();

        wallView.banner.removeAllViews();
        imageView1 = createBannerImageView();
        imageView2 = createBannerImageView();

        wallView.banner.addView(imageView1, 0);
        wallView.banner.addView(imageView2, 1);

        imageView1.setOnClickListener(new WallPageClickListener(this));
        imageView2.setOnClickListener(new WallPageBackupClickListener(this));

        bannerInitialized = true;

        // 开启线程
        imageSwitchThread = new Thread(new WallAutoScrollTask(this));
        imageSwitchThread.start();
    }

    /**
     * Full screen width by 126dp; FIT_XY stretches the image to fill that box.
     */
    private ImageView createBannerImageView() {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DeviceInfo.screenWidth.intValue(), DeviceInfo.dpToPx(this,
                126.0f));
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    // ----------------------------------------------
    // 刷新数据
    // ----------------------------------------------

    protected void startRefreshThread() {
        refreshThread = new Thread(new WallLoadTask(this));
        refreshThread.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window feature 1 (no title) must be requested before setContentView, and orientation 1
        // fixes the wall in portrait.
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(1);
        setRequestedOrientation(1);
        try {
            // The order matters: wallView must exist before initViews adds the footer, and the
            // adapter and scroll listener must be set before loading starts. Any exception closes
            // the activity.
            wallView = new WallLayout(this, 1);// horizontal: 0, vertical:
            // 1.
            wallView.setGravity(1);// center_horizontal: 1, fill: 7.
            initViews();

            if (adapter == null) {
                adapter = new WallAdapter(this, 1);// horizontal: 0,
                // vertical: 1.
                wallView.listView.setAdapter(adapter);
            }

            wallView.listView.setOnScrollListener(new WallScrollListener(this));
            setContentView(wallView);
            checkNetworkAndLoad();
        } catch (Exception e) {
            finish();
            LogUtil.error("[ERR]", "onCreate: " + e);
        }
    }

    /**
     * loadMode 2 marks the wall as closing, and the three worker threads are interrupted if still
     * running, before the banner image cache is cleared.
     */
    @Override
    protected void onDestroy() {
        // 设置为销毁模式
        loadMode = 2;
        bannerInitialized = false;
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
        }
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
        }
        if (imageSwitchThread != null && imageSwitchThread.isAlive()) {
            imageSwitchThread.interrupt();
        }
        // 销毁已缓存的Banner图片
        ImageLoader2.INSTANCE.clearCache();
        super.onDestroy();
    }

}
