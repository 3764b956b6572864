/*
 * Static teardown of one WebView; null is ignored.
 */
package com.pelvibex.sdk.framework.web.webview;

import android.view.ViewGroup;

/**
 * Frees a WebView that is done with.
 */
public class WebViewRecycler {

    public static void recycle(WebViewBase webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // Destroyed last, after loading stops and the view leaves its parent.
        webView.destroy();
    }
}
