/*
 * Loads a page in a WebView and reports each download the page triggers to a FetchCallback.
 * onDownloadStart wraps the download URL and size in a UrlDownloadTask, hands it to the callback,
 * and sets downloadStarted. The caller runs run separately. It waits 60 s, then reports either
 * onFetchFinished, if a download started, or onFetchCancelled with a task built from the page URL
 * and the default file name.
 */
package com.drarelin.mi.third.download.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drarelin.mi.third.download.DownloadTask2;
import com.drarelin.mi.third.download.FetchCallback;

/**
 * <pre>
 *     @desc   : 加载url，解析页面内容，获取文件下载地址
 * </pre>
 */
public class DownloadWebView extends WebView implements DownloadListener, Runnable {

    private FetchCallback listener;
    private String url;
    private String fileName;
    /**
     * Set after any onDownloadStart call, even if the callback threw; run reads it after its wait.
     */
    private boolean downloadStarted = false;

    public DownloadWebView(Context cxt, FetchCallback l, String url, String defaultFileName) {
        super(cxt);
        setDownloadListener(this);
        listener = l;
        configureSettings();
        setWebChromeClient(new SilentChromeClient());
        setWebViewClient(new PlainWebViewClient());
        this.url = url;
        this.fileName = defaultFileName;
    }

    /**
     * JavaScript is on so page scripts run, but they may not open windows by themselves.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void configureSettings() {
        try {
            WebSettings ws = getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setJavaScriptCanOpenWindowsAutomatically(false);
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        } catch (Throwable tr) {
        } finally {
        }
    }

    /**
     * Like other WebView calls, this must run on the thread that created the view.
     */
    public void loadPage() {
        loadUrl(url);
    }

    @Override
    public void onDownloadStart(String strUrl, String strAgent,
                                String strDisposition, String strMime, long longSize) {
        try {
            if (listener != null) {
                DownloadTask2 fi = new UrlDownloadTask(strUrl, fileName, longSize);
                fi.setFileName(url);
                listener.onFetchSuccess(this, fi,
                        strAgent, strDisposition, strMime);
            }
        } catch (Throwable tr) {
        } finally {
        }
        downloadStarted = true;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(60000);
        } catch (Throwable tr) {
        } finally {
        }
        try {
            if (listener != null) {
                if (downloadStarted) {
                    listener.onFetchFinished(DownloadWebView.this);
                } else {
                    UrlDownloadTask fi = new UrlDownloadTask(url, fileName);
                    listener.onFetchCancelled(DownloadWebView.this, fi);
                }
            }
        } catch (Throwable tr) {
        } finally {
        }
    }

}
