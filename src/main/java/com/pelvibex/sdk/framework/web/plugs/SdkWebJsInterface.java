/*
 * Object that pages call from script once it is added to a WebView, as SdkWebDialog.setJsInterface
 * does; each call writes one line through Logger. Only methods marked @JavascriptInterface are
 * reachable from a page, and the WebView runs them on its own background thread, not the main
 * thread.
 */
package com.pelvibex.sdk.framework.web.plugs;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.pelvibex.sdk.framework.utils.Logger;
import com.pelvibex.sdk.framework.web.webview.WebViewBase;
import com.pelvibex.sdk.open.utils.StringTable;

/**
 * The calls the SDK's web pages make; each page's interface acts on those it serves, these log
 * them.
 */
public class SdkWebJsInterface {

    private final Activity activity;
    private WebViewBase webView;

    public SdkWebJsInterface(Activity activity) {
        this.activity = activity;
    }

    public SdkWebJsInterface(Activity activity, WebViewBase webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Lets the WebView be given after the object is built.
     */
    public void setWebview(WebViewBase webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void enClose() {
        Logger.log(StringTable.get(""));
    }

    @JavascriptInterface
    public void enRefresh() {
        Logger.log(StringTable.get(""));
    }

    @JavascriptInterface
    public void logoutSdkAccount() {
        Logger.log(StringTable.get(""));
    }

    @JavascriptInterface
    public void payClose() {
        Logger.log(StringTable.get(""));
    }

    @JavascriptInterface
    public void payDismiss(int code) {
        // The code from the page is appended to the logged text.
        Logger.log(StringTable.get("") + code);
    }

    @JavascriptInterface
    public void payFail() {
        Logger.log(StringTable.get(""));
    }

    @JavascriptInterface
    public void paySuccess() {
        Logger.log(StringTable.get(""));
    }
}
