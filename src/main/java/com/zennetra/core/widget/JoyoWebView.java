package com.zennetra.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for the agreement and web pages: scripts and DOM storage on, pages fit the width.
 */
public class JoyoWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public JoyoWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
