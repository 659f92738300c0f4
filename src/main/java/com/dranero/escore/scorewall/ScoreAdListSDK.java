/*
 * Fetches pages of wall ads from the server on a background thread, turns each JSON entry into a
 * WallInfo, and hands the list back to the caller, reporting failures through the caller's
 * Handler. getInstance must run first to create the shared instance and give it a Context.
 * getAdInitInfo then stores the page size, page number and Handler and starts FetchAdsTask.
 * Fetched entries pile up in bufInfos across pages, and the ones not yet handed out also sit in
 * wallInfoTag, which getAdList drains. downloadAd and gotoDetail act on a chosen entry, and
 * onDestroy resets paging and empties the buffer.
 */
package com.dranero.escore.scorewall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.http.HttpHelper;
import com.dranero.escore.sdk.server.AdDownloader;
import com.dranero.escore.sdk.server.DownloadRecord;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.util.PackageHelper;
import com.dranero.escore.sdk.util.Util;
import com.dranero.escore.sdk.view.DetailActivity;
import com.dranero.escore.sdk.view.WebActivity;
import com.dranero.escore.sdk.widget.GeneralInfo;
import com.dranero.escore.sdk.widget.WallInfo;
import com.dranero.escore.sdk.widget.WallMessages;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreAdListSDK {
    /**
     * Shared instance, created lazily by getInstance; getAdInitInfo writes its settings onto this
     * object rather than onto the receiver.
     */
    public static ScoreAdListSDK instance = null;
    Context context;
    Handler mHandler;
    /**
     * Total page count the server reports in wallPage, updated on each ok reply; it stays zero
     * until the first one.
     */
    private int pageCount;
    private int pageSize;
    private Thread wallThread;
    /**
     * Page to request; onDestroy resets it to 1.
     */
    int pageNumber = 1;
    /**
     * Every entry fetched so far, in server order, across all pages; only onDestroy empties it, so
     * a second page is added after the first.
     */
    List bufInfos = new LinkedList();
    /**
     * Entries added since the last getAdList call; when the caller takes the buffer, their ids are
     * logged and this list is cleared.
     */
    private List wallInfoTag = new LinkedList();

    private ScoreAdListSDK() {
    }

    /**
     * Acts on a chosen ad by its ad_type: 0 goes through AdDownloader, and any other value opens
     * WebActivity with the entry published in SdkConfig.selectedWall.
     */
    public void downloadAd(WallInfo info) {
        if (info.ad_type == 0) {
            // State 2 is reset to 0 and its session record dropped, so the check below handles the
            // entry like a fresh one.
            if (info.state == 2) {
                info.state = 0;
                DownloadCache.sessionTable.remove(String.valueOf(info.id));
            }

            // Only states 0 and 3 reach the downloader; any other state, for example 1, leaves the
            // click with no effect.
            if (info.state == 0 || info.state == 3) {
                // The downloader gets mHandler, so getAdInitInfo must have run for its messages to
                // reach the caller.
                AdDownloader downloader = AdDownloader.init(this.mHandler);
                downloader.handleClick(this.context, info);
            }
        } else {
            // WebActivity gets the entry through this static field, not through the Intent, so the
            // field must be set before the activity starts.
            SdkConfig.selectedWall = info;
            Intent intent = new Intent();
        intent.setClass(this.context, WebActivity.class);
        this.context.startActivity(intent);
        }

    }

    /**
     * Stores the paging settings and Handler on the shared instance and starts the fetch on a new
     * thread, so this returns at once and results arrive later.
     */
    public void getAdInitInfo(int pageSize, int pageNumber, Handler handler) {
        instance.pageSize = pageSize;
        instance.pageNumber = pageNumber;
        instance.mHandler = handler;
        this.wallThread = new Thread(new FetchAdsTask(this));
        this.wallThread.start();
    }

    public List getAdList() {
        // Returns null unless new entries arrived since the last call, so a second call with no
        // fetch in between gets null even though bufInfos still holds entries.
        if (this.bufInfos != null && this.wallInfoTag.size() > 0) {
            StringBuffer ids = new StringBuffer();

            // Builds a comma-separated id list; for example, ids 7, 12 and 30 give 7,12,30.
            for(int index = 0; index < this.wallInfoTag.size(); ++index) {
                if (ids.toString().length() == 0) {
                    ids.append(((WallInfo)this.wallInfoTag.get(index)).id);
                } else {
                    ids.append("," + ((WallInfo)this.wallInfoTag.get(index)).id);
                }
            }

            (new Thread(new LogRunnable(this, ids))).start();
            // Clearing here keeps the same entries from being logged twice.
            this.wallInfoTag.clear();
            // The caller gets the live buffer itself, so later fetches and onDestroy change the
            // list it holds.
            return this.bufInfos;
        } else {
            return null;
        }
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    /**
     * Passes the whole entry to DetailActivity as an Intent extra under the key wallInfo.
     */
    public void gotoDetail(WallInfo info) {
        Intent intent = new Intent(this.context, DetailActivity.class);
        intent.putExtra("wallInfo", info);
        this.context.startActivity(intent);
    }

    public void onDestroy() {
        this.pageNumber = 1;
        // A fetch still running is interrupted; a thread that has finished or was never started is
        // left alone.
        if (this.wallThread != null && this.wallThread.isAlive()) {
            this.wallThread.interrupt();
        }

        if (this.bufInfos != null && this.bufInfos.size() > 0) {
            this.bufInfos.clear();
        }

    }

    /**
     * Requests one page, parses it and, on success, returns the whole built-up buffer; on any
     * failure it returns null. Failures go to mHandler as message 6 (no network, empty response,
     * or a server code starting with 1) or message 5 (other server errors and parse failures),
     * with the text under the key message. A null context suppresses every message.
     */
    final List adListFromServer(Context context, int pageNo, int pageType, int imageType) {
        // Page numbers below 1 are clamped, so 0 or -3 both request page 1.
        if (pageNo < 1) {
            pageNo = 1;
        }

        // The page size sent is the one stored by getAdInitInfo, not a parameter.
        String params = "sid=" + DeviceUtil.getSid(context) + "&uuid=" + DeviceUtil.getUuid(context) + "&pageNo=" + pageNo + "&pageSize=" + this.pageSize + "&page_type=" + pageType + "&image_type=" + imageType;
        String url = "http://sdk.adwall.example/EScore_Service/visit/page_adlistE.do";
        if (!DeviceInfo.isNetworkAvailable(context)) {
            if (context != null) {
                Message message = Message.obtain();
                message.what = 6;
                Bundle bundle = new Bundle();
                bundle.putString("message", "您还没有联网");
                message.setData(bundle);
                this.mHandler.sendMessage(message);
            }

            return null;
        } else {
            byte[] response = HttpHelper.postUrl(context, url, params);
            if (response == null) {
                if (context != null) {
                    Message message = Message.obtain();
                    message.what = 6;
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "请求数据为空");
                    message.setData(bundle);
                    this.mHandler.sendMessage(message);
                }

                return null;
            } else {
                try {
                    // A missing key or malformed JSON from here on jumps to the catch and ends in
                    // the generic error path below.
                    JSONObject json = Util.Bytes2Json(response);
                    LogUtil.debug("[SDK]", "adListFromServer returnJson: " + json.toString());
                    String status = json.getString("status");
                    JSONObject data = json.getJSONObject("data");
                    if (data != null) {
                        JSONArray adList;
                        int index;
                        WallInfo info;
                        String code;
                        if (status.equalsIgnoreCase("ok")) {
                            // Only page types 0, 1 and 2 are parsed; an ok reply with any other
                            // type falls out of the try and returns null without a message.
                            if (pageType == 0 || pageType == 1 || pageType == 2) {
                                JSONObject wallPage = data.getJSONObject("wallPage");
                                // pageCount is stored before the list is checked, so it updates
                                // even when the page turns out empty.
                                this.pageCount = wallPage.getInt("pageCount");
                                adList = data.getJSONArray("adList");
                                // An empty list skips the return and falls through to the generic
                                // error below, so page type 0 then reports message 5.
                                if (adList != null && adList.length() > 0) {
                                    for(index = 0; index < adList.length(); ++index) {
                                        info = this.json2WallInfo(adList.getJSONObject(index), pageType);
                                        // Entries that failed to parse come back null and are
                                        // dropped, so the buffer can grow by fewer than a full
                                        // page.
                                        if (info != null) {
                                            // already installed on the device
                                            if (PackageHelper.isPackageInstalled(context, info.packageName)) {
                                                info.state = 3;
                                            }

                                            // take over the state of a download started earlier
                                            if (info.state == 0) {
                                                // Only entries not already marked installed consult
                                                // the session table, which is keyed by the id as a
                                                // string.
                                                DownloadRecord record = (DownloadRecord)DownloadCache.sessionTable.get(String.valueOf(info.id));
                                                if (record != null) {
                                                    info.state = record.info.state;
                                                }
                                            }

                                            // Each entry goes into both lists: wallInfoTag for the
                                            // next getAdList log, and bufInfos for the caller.
                                            this.wallInfoTag.add(info);
                                            this.bufInfos.add(info);
                                        }
                                    }

                                    return this.bufInfos;
                                }
                            }
                        } else if (status.equalsIgnoreCase("error")) {
                            code = data.getString("code");
                            String errorMessage = data.getString("message");
                            if (pageType == 0 || pageType == 1 || pageType == 2) {
                                // Only the first character decides the branch: code 1003 sends
                                // message 6, 2001 sends message 5, and 5002 sends nothing. In
                                // every case the method returns null, and only page type 0
                                // notifies.
                                if (code != null && code.substring(0, 1).equals("1")) {
                                    if (pageType == 0 && context != null) {
                                        Message message = Message.obtain();
                                        message.what = 6;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("message", errorMessage);
                                        message.setData(bundle);
                                        this.mHandler.sendMessage(message);
                                    }
                                } else if (code == null || !code.equals("5002")) {
                                    if (pageType == 0 && context != null) {
                                        Message message = Message.obtain();
                                        message.what = 5;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("message", errorMessage);
                                        message.setData(bundle);
                                        this.mHandler.sendMessage(message);
                                    }
                                }
                            }
                            return null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached after an exception, an ok reply with an empty list, an ok reply for
                // another page type, or a status other than ok or error; page type 0 gets the
                // WallMessages.AD_LIST_ERROR text as message 5.
                if (pageType == 0 || pageType == 1 || pageType == 2) {
                    if (pageType == 0 && context != null) {
                        Message message = Message.obtain();
                        message.what = 5;
                        Bundle bundle = new Bundle();
                        bundle.putString("message", WallMessages.AD_LIST_ERROR);
                        message.setData(bundle);
                        this.mHandler.sendMessage(message);
                    }

                    return null;
                } else {
                    return null;
                }
            }
        }
    }

    final Context getContext() {
        return this.context;
    }

    /**
     * Lazily creates the shared instance and replaces its Context on every call, so the last
     * caller's Context is the one later downloads and activity launches use.
     */
    public static ScoreAdListSDK getInstance(Context context) {
        if (instance == null) {
            instance = new ScoreAdListSDK();
        }

        instance.setContext(context);
        return instance;
    }

    /**
     * Copies fixed keys from one list entry, including the nested general object, into a new
     * WallInfo. Any missing or mistyped key throws, is logged, and yields null rather than a
     * partly filled entry.
     */
    private WallInfo json2WallInfo(JSONObject json, int pageType) {
        WallInfo info = null;

        try {
            info = new WallInfo();
            info.id = json.getInt("id");
            info.ownerId = json.getInt("adv_id");
            info.resourceSize = json.getInt("resourceSize");
            info.title = json.getString("title");
            info.resourceUrl = json.getString("resourceUrl");
            info.fileName = json.getString("fileName");
            info.packageName = json.getString("packageName");
            info.isDownload = json.getInt("isDownload");
            info.page_type = json.getInt("page_type");
            info.interval = json.getInt("interval");
            info.adimage_url = json.getString("adimage_url");
            info.adimage_width = json.getInt("adimage_width");
            info.adimage_height = json.getInt("adimage_height");
        info.ad_url = json.getString("ad_url");
        info.ad_type = json.getInt("ad_type");

        JSONObject general = json.getJSONObject("general");
        info.generalInfo = new GeneralInfo();
        info.generalInfo.wall_icon_Url = general.getString("wall_icon_Url");
        info.generalInfo.wall_left_first = general.getString("wall_left_first");
        info.generalInfo.wall_left_second = general.getString("wall_left_second");
        info.generalInfo.wall_left_third = general.getString("wall_left_third");
        info.generalInfo.wall_right = general.getString("wall_right");
        info.generalInfo.wall_desc = general.getString("wall_desc");


        } catch (Exception e) {
            LogUtil.error("[ERR]", "json2WallInfo: " + e);
            info = null;
        }

        return info;
    }

    private void setContext(Context context) {
        this.context = context;
    }

}
