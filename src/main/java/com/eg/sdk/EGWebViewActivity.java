/*
 * Shows one URL in a WebView, with a progress bar and a back button. open() starts it from the
 * application context held by EGSdkCore and passes the URL as an intent extra. onCreate finds the
 * layout and views by resource name through ResourceIdentifier, sets up the WebView and loads the
 * URL. mLoadedUrl is updated on each page start and decides whether going back steps back in
 * history or does nothing.
 */
package com.eg.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.util.DisplayUtil;
import com.eg.sdk.util.ResourceIdentifier;

public class EGWebViewActivity extends Activity {

    public static final String KEY_LOAD_URL = "load_url";
    private static final String LAYOUT_NAME = "eg_sdk_activity_web_view";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mLoadedUrl;

    public static void open(String url) {
        Context context = EGSdkCore.get().getAppContext();
        Intent intent = new Intent(context, EGWebViewActivity.class);
        intent.putExtra(KEY_LOAD_URL, url);
        // The context is the application context, not an Activity, and Android requires NEW_TASK
        // to start an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayUtil.setDisplayInNotch(this);

        // Runs before the name-based id lookups for the layout and views below.
        ResourceIdentifier.init(getApplicationContext());
        setContentView(ResourceIdentifier.getLayoutId(LAYOUT_NAME));

        // Views are bound first because the settings and client setup both use mWebView.
        bindViews();
        setupWebViewSettings();
        setupWebViewClient();

        // A missing intent, a missing extra or an empty URL leaves a blank page instead of
        // failing.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (!intent.hasExtra(KEY_LOAD_URL)) {
            return;
        }
        String url = intent.getStringExtra(KEY_LOAD_URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mLoadedUrl = url;
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void bindViews() {
        ImageView ivBack = findViewByName("joyo_iv_union_web_view_back");
        mWebView = findViewByName("joyo_union_web_view");
        mProgressBar = findViewByName("joyo_union_web_view_progress_bar");

        final int white = getResources().getColor(android.R.color.white);
        mWebView.setBackgroundColor(white);

        ivBack.setOnClickListener(view -> goBack());
    }

    /**
     * Finishes only when the WebView has no history. Otherwise it steps back only if the previous
     * entry's URL differs from mLoadedUrl, and if they match it does nothing. For example, with
     * history [A, B] at B and mLoadedUrl B, the previous entry A differs, so it goes back to A.
     */
    private void goBack() {
        if (mWebView == null) {
            return;
        }
        if (!mWebView.canGoBack()) {
            finish();
            return;
        }
        WebBackForwardList forwardList = mWebView.copyBackForwardList();
        if ((forwardList.getCurrentIndex() > 0)
                && (!forwardList.getItemAtIndex(forwardList.getCurrentIndex() - 1).getUrl().equals(mLoadedUrl))) {
            mWebView.goBack();
        }
    }

    private void setupWebViewClient() {

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String processUrl, Bitmap favicon) {
                super.onPageStarted(webView, processUrl, favicon);

                // Tracks the page now loading, which goBack compares against the previous history
                // entry.
                mLoadedUrl = processUrl;
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setupWebViewSettings() {
        WebSettings settings = mWebView.getSettings();

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // Never uses the cache, so every load fetches the page again from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);

        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    /**
     * Unchecked cast: the assignment target fixes T, so a view of another type fails with
     * ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findViewByName(String name) {
        int viewId = ResourceIdentifier.getViewId(name);
        return (T) findViewById(viewId);
    }
}
