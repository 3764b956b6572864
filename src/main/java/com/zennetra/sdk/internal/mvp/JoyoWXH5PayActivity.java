package com.zennetra.sdk.internal.mvp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zennetra.core.basics.android.DisplayHelper;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.sdk.R;

import java.util.HashMap;
import java.util.Map;

public class JoyoWXH5PayActivity extends Activity {

    /**
     * Intent extra keys; open() writes all three, and onCreate reads them through readPayUrl,
     * readAppUrl and shouldOpenByExternalBrowser.
     */
    public static final String KEY_PAY_URL = "com.zennetra.sdk.internal.wx_h5_pay:url";
    public static final String KEY_APP_URL = "com.zennetra.sdk.internal.wx_h5_pay:app_url;";
    public static final String KEY_USE_EXTERNAL_BROWSER = "com.zennetra.sdk.internal.wx_h5_pay:external_browser";

    private WebView mWxH5PayWebView;
    private ProgressBar mLoadingBar;

    /** 微信 H5 支付地址 */
    private String mPayUrl;
    /** 告知微信支付来源的链接 */
    private String mAppUrl;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every layout and resource lookup in this activity goes through the context returned by
        // DisplayHelper.createStableDisplayContext.
        super.attachBaseContext(DisplayHelper.createStableDisplayContext(newBase));
    }

    public static void open(Context context, String payUrl, String appUrl) {
        open(context, payUrl, appUrl, false);
    }

    /**
     * Opens payUrl in whatever app handles ACTION_VIEW without starting this activity. It returns
     * false on a null context, an empty URL or no handler, so the caller can fall back to open().
     */
    public static boolean openByExternalBrowser(Context context, String payUrl) {
        if (context == null || TextUtils.isEmpty(payUrl)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
        // Android needs a new task when an activity is started from a non-Activity context such as
        // an Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            JoyoLogger.e(e, "wx h5 pay cannot open external browser");
            return false;
        }
    }

    public static void open(Context context, String payUrl, String appUrl, boolean useExternalBrowser) {
        // A null context or an empty URL returns quietly and starts nothing.
        if (context == null || TextUtils.isEmpty(payUrl)) {
            return;
        }
        Intent intent = new Intent(context, JoyoWXH5PayActivity.class);
        intent.putExtra(KEY_PAY_URL, payUrl);
        intent.putExtra(KEY_APP_URL, appUrl);
        intent.putExtra(KEY_USE_EXTERNAL_BROWSER, useExternalBrowser);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Unlike openByExternalBrowser, an ActivityNotFoundException is not caught here.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joyo_activity_wxh5_pay);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Pads the root view by the system bar insets so content stays clear of the status and
        // navigation bars, and passes the insets on unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        mWxH5PayWebView = findViewById(R.id.joyo_sdk_wv_wx_h5_pay);
        mLoadingBar = findViewById(R.id.joyo_sdk_pb_wx_h5_pay);

        // Both readers fall back to the intent's data URI when their extra is empty. An intent
        // with only a data URI therefore uses that URI as both the pay URL and the Referer.
        mPayUrl = readPayUrl(getIntent());
        mAppUrl = readAppUrl(getIntent());
        if (TextUtils.isEmpty(mPayUrl)) {
            Toast.makeText(this, "微信 H5 支付链接为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (shouldOpenByExternalBrowser(getIntent())) {
            // Passing false suppresses the generic toast in openExternalIntent because a
            // browser-specific toast follows. On failure the code falls through and loads the page
            // in the WebView instead.
            if (openExternalUri(Uri.parse(mPayUrl), false)) {
                finish();
                return;
            }
            Toast.makeText(this, "未找到可用浏览器", Toast.LENGTH_SHORT).show();
        }
        setupWebView();

        Map<String, String> headers = new HashMap<>();
        // mAppUrl can be null when neither its extra nor a data URI supplies it. HashMap stores
        // the null value as given.
        headers.put("Referer", mAppUrl);
        mWxH5PayWebView.loadUrl(mPayUrl, headers);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent rather than the launch one.
        setIntent(intent);
        Uri uri = intent == null ? null : intent.getData();
        // Only a non-web data URI closes the activity with RESULT_OK. A null, http or https data
        // URI leaves the page as it is.
        if (uri != null && !isHttpOrHttps(uri.toString())) {
            JoyoLogger.d("wx h5 pay redirect back app:url=%s", uri);
            setResult(RESULT_OK, new Intent().setData(uri));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and leaves the activity only when there is
        // none.
        if (mWxH5PayWebView != null && mWxH5PayWebView.canGoBack()) {
            mWxH5PayWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWxH5PayWebView != null) {
            // Loading is stopped and both clients are detached before destroy, so no page callback
            // reaches mLoadingBar afterwards. The field is nulled so the null check in
            // onBackPressed holds.
            mWxH5PayWebView.stopLoading();
            mWxH5PayWebView.setWebChromeClient(null);
            mWxH5PayWebView.setWebViewClient(null);
            mWxH5PayWebView.destroy();
            mWxH5PayWebView = null;
        }
        super.onDestroy();
    }

    private void setupWebView() {
        WebSettings settings = mWxH5PayWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWxH5PayWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides only at 100. onPageStarted and onPageFinished also set its
                // visibility, so whichever callback runs last wins.
                mLoadingBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        mWxH5PayWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request == null ? null : request.getUrl();
                // A null request or URL returns false, and the WebView loads the navigation
                // itself.
                return request != null && uri != null && handleOverrideUrl(uri.toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older String overload; it routes through the same handleOverrideUrl as the
                // request overload.
                return handleOverrideUrl(url);
            }
        });
    }

    private boolean handleOverrideUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        JoyoLogger.d("wx h5 pay shouldOverrideUrlLoading:url=%s", url);
        Uri uri = Uri.parse(url);
        if (url.startsWith("intent://")) {
            return openIntentScheme(url);
        }
        if (isHttpOrHttps(url)) {
            return false;
        }
        boolean opened = openExternalUri(uri, true);
        if (opened) {
            JoyoLogger.d("opened wx h5 pay redirect back app:url=%s", uri);
            setResult(RESULT_OK, new Intent().setData(uri));
            finish();
        }
        return opened;
    }

    private boolean openIntentScheme(String intentScheme) {
        try {
            JoyoLogger.d("wx h5 pay parse intent scheme:url=%s", intentScheme);
            Intent intent = Intent.parseUri(intentScheme, Intent.URI_INTENT_SCHEME);
            if (intent == null) {
                return false;
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // The one-argument call shows the no-app toast on failure before the fallback URL is
            // tried. On success the activity finishes only when the intent's data is a non-web
            // URI; for http data or no data it stays open and still returns true.
            if (openExternalIntent(intent)) {
                Uri data = intent.getData();
                if (data != null && !isHttpOrHttps(data.toString())) {
                    setResult(RESULT_OK, new Intent().setData(data));
                    finish();
                }
                return true;
            }
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            if (!TextUtils.isEmpty(fallbackUrl)) {
                // When no app takes the intent, the browser_fallback_url extra is loaded in this
                // same WebView.
                mWxH5PayWebView.loadUrl(fallbackUrl);
                return true;
            }
        } catch (Exception e) {
            // Any parse or launch error is logged and gives false, so the WebView handles the
            // original URL.
            JoyoLogger.e(e, "wx h5 pay parse intent scheme error");
        }
        return false;
    }

    /**
     * A null URI returns false and shows no toast.
     */
    private boolean openExternalUri(Uri uri, boolean finishOnSuccess) {
        if (uri == null) {
            return false;
        }
        return openExternalIntent(new Intent(Intent.ACTION_VIEW, uri), finishOnSuccess);
    }

    private boolean openExternalIntent(Intent intent) {
        return openExternalIntent(intent, true);
    }

    /**
     * finishOnSuccess finishes nothing here. It only decides whether a failed launch shows the
     * toast; callers that need to finish do so themselves.
     */
    private boolean openExternalIntent(Intent intent, boolean finishOnSuccess) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            JoyoLogger.e(e, "wx h5 pay cannot open intent");
            if (finishOnSuccess) {
                Toast.makeText(this, "未找到可处理的应用", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    private boolean shouldOpenByExternalBrowser(Intent intent) {
        // A missing extra counts as false.
        return intent != null && intent.getBooleanExtra(KEY_USE_EXTERNAL_BROWSER, false);
    }

    private String readPayUrl(Intent intent) {
        if (intent == null) {
            return null;
        }
        String payUrl = intent.getStringExtra(KEY_PAY_URL);
        if (!TextUtils.isEmpty(payUrl)) {
            return payUrl;
        }
        Uri data = intent.getData();
        return data == null ? null : data.toString();
    }

    private String readAppUrl(Intent intent) {
        if (intent == null) {
            return null;
        }
        String appUrl = intent.getStringExtra(KEY_APP_URL);
        if (!TextUtils.isEmpty(appUrl)) {
            return appUrl;
        }
        Uri data = intent.getData();
        return data == null ? null : data.toString();
    }

    private boolean isHttpOrHttps(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }
}
