/*
 * A full-screen, cancelable dialog that wraps the web view from JoyoWebViewLayout, with a back
 * icon that cancels it. Builder creates the dialog and starts loading a URL or raw data before
 * show(), and the static show method does both for a URL in one call.
 */
package com.zennetra.core.widget;

import android.app.Activity;
import android.view.ViewGroup;

import com.zennetra.core.basics.Preconditions;
import com.zennetra.core.mvp.BaseDialog;
import com.zennetra.core.mvp.OnDialogListener;

public class WebViewDialog extends BaseDialog {

    public static void show(Activity activity, String url) {
        new WebViewDialog.Builder(activity)
                .setLoadUrl(url)
                .build()
                .show();
    }

    private JoyoWebView mWebView;

    public WebViewDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onDialogCreated() {
        setCancelable(true);
        // The web view comes from the layout wrapper, so the load methods can work only after this
        // hook has run.
        mWebView = ((JoyoWebViewLayout) findViewById("joyo_web_view")).getWebView();
        setOnClickListener("joyo_iv_back", view -> cancel());
    }

    public void load(String url) {
        // A null URL is skipped, and the view keeps whatever it already showed.
        if (Preconditions.isNull(url)) {
            return;
        }

        mWebView.loadUrl(url);
    }

    public void loadData(String data, String mimeType, String encoding) {
        // Only null data is skipped; mimeType and encoding are passed on as given.
        if (Preconditions.isNull(data)) {
            return;
        }

        mWebView.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    protected int backgroundDrawableResource() {
        return android.R.color.white;
    }

    @Override
    protected int gravity() {
        // 0 equals Gravity.NO_GRAVITY; width and height both ask for MATCH_PARENT.
        return 0;
    }

    @Override
    protected int height() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected String layoutName() {
        return "joyo_web_view";
    }

    @Override
    protected int width() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public final static class Builder {

        private final WebViewDialog mDialog;

        public Builder(Activity activity) {
            mDialog = new WebViewDialog(activity);
            // create() precedes the load setters, which use the web view found in onDialogCreated.
            mDialog.create();
        }

        public WebViewDialog.Builder setDialogListener(OnDialogListener<WebViewDialog> dialogListener) {
            mDialog.setOnDialogListener(dialogListener);
            return this;
        }

        public Builder setLoadUrl(String url) {
            mDialog.load(url);
            return this;
        }

        public Builder setLoadData(String data, String mimeType, String encoding) {
            mDialog.loadData(data, mimeType, encoding);
            return this;
        }

        public Builder setLoadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            mDialog.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            return this;
        }

        public WebViewDialog build() {
            return mDialog;
        }
    }

}
