/*
 * Chrome client that only forwards the page's load progress, 0 to 100, to the SdkWebCallback's
 * loading method; other chrome events keep WebChromeClient's default handling.
 */
package com.pelvibex.sdk.framework.web.plugs;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelvibex.sdk.framework.web.SdkWebCallback;

public class SdkWebChromeClient extends WebChromeClient {

    private final SdkWebCallback callback;

    public SdkWebChromeClient(Context context, SdkWebCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        callback.loading(newProgress);
    }
}
