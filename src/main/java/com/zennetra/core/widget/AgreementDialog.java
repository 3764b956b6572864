/*
 * Shows a full-screen dialog with a web view and two buttons, built from the layout named in
 * layoutName. onDialogCreated looks up the views and installs a WebViewClient. That client shows
 * the loading state while a page loads and opens certain agreement links in a separate
 * WebViewDialog. Button clicks go to the dialog listener. The setters and load methods use fields
 * assigned in onDialogCreated, so that must run first; the Builder calls create() in its
 * constructor before any setter.
 */
package com.zennetra.core.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennetra.core.basics.Preconditions;
import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.mvp.BaseDialog;
import com.zennetra.core.mvp.OnDialogListener;
import com.zennetra.sdk.internal.net.Urls;

/**
 * 协议视图（或者通用的网页加载视图）
 */
public class AgreementDialog extends BaseDialog {

    private JoyoWebViewLayout mWebViewLayout;

    private JoyoWebView mWebView;

    private JoyoButton mBtnLeft;

    private JoyoButton mBtnRight;

    public AgreementDialog(Activity activity) {
        super(activity);
    }

    /**
     * 设置左边按钮的文本
     */
    public void setLeftByText(String text) {
        // Needs mBtnLeft, which is assigned in onDialogCreated.
        mBtnLeft.setText(text);
    }

    public void setLeftById(String id) {
        // Looks up the string by its resource name through ResourceHelper, then shows it.
        String string = ResourceHelper.getString(id);
        mBtnLeft.setText(string);
    }

    public void setRightByText(String text) {
        mBtnRight.setText(text);
    }

    public void setRightById(String id) {
        String string = ResourceHelper.getString(id);
        mBtnRight.setText(string);
    }

    @Override
    protected void onDialogCreated() {
        // Views are found by resource name, not numeric id. The layout must contain a
        // JoyoWebViewLayout with this name.
        mWebViewLayout = (JoyoWebViewLayout) findViewById("joyo_web_view");
        mWebView = mWebViewLayout.getWebView();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Paired with hideLoading in onPageFinished, so the layout's loading view is
                // visible for the duration of each page load.
                showLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                String url = request.getUrl().toString();
                JoyoLogger.d("url = %s", url);
                // Uses substring matching: any URL containing one of the three Urls constants
                // opens in a new WebViewDialog. Returning true keeps this web view from loading
                // it. Other URLs fall through to the default behaviour.
                if (url.contains(Urls.USER_AGREEMENT)
                        || url.contains(Urls.PRIVACY_PROTOCOL)
                        || url.contains(Urls.PRIVACY_POLICY_CHILD_GUIDE)) {
                    WebViewDialog.show(getActivity(), url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });

        mBtnLeft = (JoyoButton) findViewById("joyo_btn_left");
        // mDialogListener is read at click time, so a listener set after creation is still used.
        // With no listener, clicks do nothing.
        mBtnLeft.setOnClickListener(view -> {
            if (mDialogListener != null) {
                mDialogListener.onLeftClick(this);
            }
        });

        mBtnRight = (JoyoButton) findViewById("joyo_btn_right");
        mBtnRight.setOnClickListener(view -> {
            if (mDialogListener != null) {
                mDialogListener.onRightClick(this);
            }
        });
    }

    @Override
    public void showLoading() {
        mWebViewLayout.showLoading();
    }

    @Override
    public void hideLoading() {
        mWebViewLayout.hideLoading();
    }

    public void load(String url) {
        // Loads nothing when Preconditions.isNull reports the url.
        if (Preconditions.isNull(url)) {
            return;
        }
        mWebView.loadUrl(url);
    }

    public void loadData(String data, String mimeType, String encoding) {
        if (Preconditions.isNull(data)) {
            return;
        }
        mWebView.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl,
                                    String data,
                                    String mimeType,
                                    String encoding, String historyUrl) {
        // Passes all arguments straight to the web view, with no null check.
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding,
                historyUrl);
    }

    @Override
    protected String layoutName() {
        // Resolved by name when the dialog creates its content.
        return "joyo_dialog_agreement";
    }

    @Override
    protected int width() {
        // Together with height(), this makes the dialog fill the window.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int height() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int backgroundDrawableResource() {
        return android.R.color.white;
    }

    @Override
    protected int gravity() {
        // No gravity is needed because the dialog fills the window.
        return Gravity.NO_GRAVITY;
    }

    public static final class Builder {

        private final AgreementDialog mDialog;

        /**
         * Creating the dialog here gives the setters below their views.
         */
        public Builder(Activity act) {
            mDialog = new AgreementDialog(act);
            mDialog.create();
        }

        public Builder setDialogListener(
                OnDialogListener<AgreementDialog> listener) {
            mDialog.setOnDialogListener(listener);
            return this;
        }

        public Builder setLoadUrl(String url) {
            mDialog.load(url);
            return this;
        }

        public Builder setLeftByText(String text) {
            mDialog.setLeftByText(text);
            return this;
        }

        public Builder setLeftByById(String id) {
            mDialog.setLeftById(id);
            return this;
        }

        public Builder setRightByText(String text) {
            mDialog.setRightByText(text);
            return this;
        }

        public Builder setRightById(String id) {
            mDialog.setRightById(id);
            return this;
        }

        /**
         * Returns the same instance on every call and does not show it.
         */
        public AgreementDialog build() {
            return mDialog;
        }

    }

}
