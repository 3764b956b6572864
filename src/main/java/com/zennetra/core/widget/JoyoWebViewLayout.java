/*
 * Stacks a JoyoWebView with a ProgressBar centred above it, both created in code. Its own
 * WebViewClient shows the spinner when a page starts loading and hides it when the page finishes.
 * showLoading and hideLoading let callers control the spinner directly.
 */
package com.zennetra.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class JoyoWebViewLayout extends RelativeLayout {

    private JoyoWebView mJoyoWebView;
    private ProgressBar mProgressBar;

    public JoyoWebViewLayout(Context context) {
        this(context, null);
    }

    public JoyoWebViewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mJoyoWebView = new JoyoWebView(context);
        // The web view is added first and the progress bar second, so the bar draws on top of the
        // page.
        addView(mJoyoWebView);
        mProgressBar = new ProgressBar(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBar.setLayoutParams(layoutParams);
        addView(mProgressBar);
        setupWebView();
    }


    private void setupWebView() {
        // A WebView holds one WebViewClient, so setting another through getWebView replaces this
        // one and stops the automatic spinner.
        mJoyoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                JoyoWebViewLayout.this.mProgressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner is hidden on every page finish, including a page that began with a
                // call to showLoading.
                JoyoWebViewLayout.this.mProgressBar.setVisibility(GONE);
            }
        });

    }

    public void showLoading() {
        mProgressBar.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        mProgressBar.setVisibility(GONE);
    }

    public JoyoWebView getWebView() {
        return mJoyoWebView;
    }

    public void loadUrl(String url) {
        // Loading goes through the inner web view, so the client above shows the spinner once the
        // page starts.
        getWebView().loadUrl(url);
    }
}
