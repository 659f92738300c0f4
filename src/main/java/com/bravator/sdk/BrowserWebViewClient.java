/*
 * Handles navigation for the WQBrowser's WebView by routing each URL on its scheme: tel opens the
 * dialer, mailto a viewer, sms and smsto a message composer, URLs ending in .apk go to
 * ApkDownloader, and all others load back into the same WebView. Page start and finish switch the
 * browser's progress and loading views, and load errors show as a short toast.
 */
package com.bravator.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URLDecoder;

import com.bravator.sdk.device.ApkDownloader;

final class BrowserWebViewClient extends WebViewClient {
    private WQBrowser browser;

    BrowserWebViewClient(WQBrowser browser) {
        super();
        this.browser = browser;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                      String description, String failingUrl) {
        Toast.makeText(browser, "WQBrowser:" + description, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any exception, such as startActivity finding no app for the intent, falls back to
        // loading the URL in the WebView.
        try {
            // handle the tel:
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browser.startActivity(intent);
                // handle the mailto:
            } else if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browser.startActivity(intent);
                // handle the sms:/smsto:
            } else if (url.startsWith("smsto:") || url.startsWith("sms:")) {

                // handle a message body parameter
                if (url.contains("?body=")) {
                    // For "sms:555?body=Hi%20there" the intent gets "sms:555" and the URL-decoded
                    // extra "Hi there" under "sms_body".
                    String uri = url.substring(0, url.indexOf("?body="));
                    String data = url
                            .substring(url.indexOf("?body=") + 6);
                    data = URLDecoder.decode(data, "UTF-8");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
                            .parse(uri));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("sms_body", data);
                    browser.startActivity(intent);
                    // no message body
                } else {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
                            .parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browser.startActivity(intent);
                }

                // other urls
            } else {
                // handle the .apk file download.
                if(url.split("\\?")[0].endsWith(".apk")){
                    new ApkDownloader(browser).wqDownload(url);
                }else {
                    view.loadUrl(url);
                }
            }
        } catch (Exception e) {
            view.loadUrl(url);
        }
        // Returning true means the WebView never loads a URL on its own; every load here goes
        // through an explicit loadUrl call.
        return true;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        browser.loadingProgressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        browser.loadedView.setVisibility(View.VISIBLE);
        browser.loadingView.setVisibility(View.GONE);
        browser.loadingProgressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

}
