/*
 * Answers page JavaScript dialogs without showing anything: alerts are confirmed, while confirms
 * and prompts are cancelled. Returning true tells the WebView the dialog was handled.
 */
package com.drarelin.mi.third.download.cache;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * <pre>
 *     @desc   : WebView 类辅助类，处理 js 弹窗提示
 * </pre>
 */
public class SilentChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
        // Cancelling makes the page's confirm() return false.
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        // Cancelling makes the page's prompt() return null.
        result.cancel();
        return true;
    }

}
