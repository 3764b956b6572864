/*
 * Turns the WebView's page start, page finish and main-frame load error into calls on one
 * SdkWebCallback.
 */
package com.pelvibex.sdk.framework.web.plugs;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvibex.sdk.framework.web.SdkWebCallback;

/**
 * Keeps the pages inside the WebView and reports their loading.
 */
public class SdkWebveiwClient extends WebViewClient {

    private final SdkWebCallback callback;

    public SdkWebveiwClient(Context context, SdkWebCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Passes the view's title at the moment loading begins.
        callback.loadStart(view.getTitle());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        callback.loadFinish();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failures of images, scripts or other sub-resources are ignored; only the page itself
        // reports an error.
        if (request.isForMainFrame()) {
            // getDescription is a CharSequence; String.valueOf turns it into text.
            callback.loadError(String.valueOf(error.getDescription()));
        }
    }
}
