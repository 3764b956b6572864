package com.pelvibex.sdk.framework.web.webview;

import android.content.Context;

import com.zennetra.core.widget.JoyoWebView;

/**
 * The SDK's WebView: that of the support library (scripts and DOM storage on).
 */
public class WebViewBase extends JoyoWebView {

    public WebViewBase(Context context) {
        super(context);
    }
}
