/*
 * Shows one WebView in a full-screen dialog with no title. The constructor wires a WebChromeClient
 * that hands file requests to the host Activity, and a gesture detector that sees each touch
 * before the WebView. Call setJsInterface before setUrl. close hides the dialog, while release
 * destroys the WebView, after which it cannot be used. A file request is answered only when the
 * host forwards its onActivityResult here.
 */
package com.pelvibex.sdk.framework.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvibex.sdk.framework.web.plugs.SdkWebJsInterface;
import com.pelvibex.sdk.framework.web.webview.WebViewBase;
import com.pelvibex.sdk.framework.web.webview.WebViewRecycler;
import com.pelvibex.sdk.open.utils.StringTable;

/**
 * A full-screen page of the SDK's web site. Back closes it (setCloseOnBack) or goes back a page;
 * a swipe to the right closes it (setSwipeBack); the page may ask for a file.
 */
public class SdkWebDialog extends Dialog {

    /**
     * Request code for the file chooser; onActivityResult ignores any other code.
     */
    private static final int REQUEST_FILE = 1002;

    private final Context context;
    private final WebViewBase webView;
    private final GestureDetector swipeDetector;
    private boolean closeOnBack;
    private boolean swipeBack;
    private ValueCallback<Uri[]> fileCallback;

    public SdkWebDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        webView = new WebViewBase(context);
        // A plain WebViewClient makes links load in this WebView instead of an outside app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                fileCallback = callback;
                ((Activity) SdkWebDialog.this.context).startActivityForResult(params.createIntent(), REQUEST_FILE);
                return true;
            }
        });
        setContentView(webView);
        swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 may be null. A rightward fling whose horizontal speed beats the vertical one
                // closes the dialog, as with velocityX 900 and velocityY -300.
                if (swipeBack && e1 != null && e2.getX() > e1.getX() && Math.abs(velocityX) > Math.abs(velocityY)) {
                    close();
                    return true;
                }
                return false;
            }
        });
    }

    public void setCloseOnBack(boolean closeOnBack) {
        this.closeOnBack = closeOnBack;
    }

    public void setSwipeBack(boolean swipeBack) {
        this.swipeBack = swipeBack;
    }

    public void setUrl(String url) {
        webView.loadUrl(url);
    }

    public void setJsInterface(SdkWebJsInterface jsInterface) {
        // An added object reaches only pages loaded afterwards, so set it before setUrl.
        webView.addJavascriptInterface(jsInterface, StringTable.get(""));
    }

    public WebViewBase getWebView() {
        return webView;
    }

    public void close() {
        dismiss();
    }

    public void refresh() {
        webView.reload();
    }

    public void release() {
        WebViewRecycler.recycle(webView);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared so one chooser gets exactly one answer.
            fileCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // With no history, back closes the dialog even when closeOnBack is off.
        if (!closeOnBack && webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector reports handled only when onFling closes the dialog, so only that event is
        // kept from the WebView.
        return swipeDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
