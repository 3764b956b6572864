/*
 * Shows a payment web page in a dialog and turns what the page reports into one SdkResultCallback
 * outcome. onCreate inflates the layout, wires both web clients to webCallback, exposes
 * PayJsInterface to JavaScript, appends to the user agent and loads url. Page-load progress drives
 * a LoadingDialog2, and a load error fails the callback and closes the dialog. Outcomes from
 * JavaScript, the back key or the close button go through postResult, which posts a code to
 * messageHandler. The handler stops loading, dismisses the dialog, then reports success with a
 * Bundle built from payInfo, or failure, or cancel.
 */
package com.pelvibex.sdk.framework.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.pelvibex.sdk.framework.interfaces.SdkResultCallback;
import com.pelvibex.sdk.framework.utils.CommonUtil;
import com.pelvibex.sdk.framework.utils.Logger;
import com.pelvibex.sdk.framework.utils.ToastUtil;
import com.pelvibex.sdk.framework.view.loading.LoadingDialog2;
import com.pelvibex.sdk.framework.web.SdkWebCallback;
import com.pelvibex.sdk.framework.web.plugs.SdkWebChromeClient;
import com.pelvibex.sdk.framework.web.plugs.SdkWebJsInterface;
import com.pelvibex.sdk.framework.web.plugs.SdkWebveiwClient;
import com.pelvibex.sdk.framework.web.webview.WebViewBase;
import com.pelvibex.sdk.framework.web.webview.WebViewRecycler;
import com.pelvibex.sdk.m.confuse.dialog.ConfirmDialogBuilder;
import com.pelvibex.sdk.m.controller.ControllerManager;
import com.pelvibex.sdk.open.utils.OUtils;
import com.pelvibex.sdk.open.utils.StringTable;

public class PayWebDialog extends Dialog {

    private WebViewBase webView;
    private Context context;
    private String url;
    private SdkWebChromeClient chromeClient = null;
    private SdkWebveiwClient webViewClient = null;
    /**
     * Static, so each constructor call replaces it for every instance; the notify methods fall
     * back to a toast when it is null.
     */
    public static SdkResultCallback callback;
    private PayInfo payInfo;
    private LoadingDialog2 loadingDialog;
    /**
     * Code passed by the page to paySuccess(int) or payFail(int); it defaults to 0 and is copied
     * into the success Bundle.
     */
    private int resultCode = 0;
    private TextView toggleView;
    private TextView reloadView;
    private TextView closeView;
    /**
     * Tracks whether the reload and close buttons are visible; only ToggleClickListener changes
     * it.
     */
    private boolean detailsShown = false;
    /**
     * Only stores state and logs the url; the layout and WebView are not created until onCreate
     * runs.
     */
    public PayWebDialog(Context context, String url, SdkResultCallback callback, PayInfo payInfo) {
        super(context);
        this.context = context;
        this.url = url;
        OUtils.log(StringTable.decode("")+this.url);
        PayWebDialog.callback = callback;
        this.payInfo = payInfo;
    }

    /**
     * After the window closes, the WebView is handed to WebViewRecycler and ControllerManager is
     * told the pay dialog is gone; messageHandler and loadError both close the dialog through
     * here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WebViewRecycler.recycle(webView);
        ControllerManager.getInstance().onPayDialogDismissed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置样式

        getContext().setTheme(CommonUtil.getResourcesID(StringTable.decode(""),StringTable.decode(""), context));
        setContentView(CommonUtil.getResourcesID(StringTable.decode(""), StringTable.decode(""),context));

        // The findViewById results are cast and used without null checks, so each decoded resource
        // name must exist in the layout set just above.
        webView = (WebViewBase)findViewById(CommonUtil.getResourcesID(StringTable.decode(""), StringTable.decode(""),context));
        toggleView = (TextView)findViewById(CommonUtil.getResourcesID(StringTable.decode(""), StringTable.decode(""),context));
        reloadView = (TextView)findViewById(CommonUtil.getResourcesID(StringTable.decode(""), StringTable.decode(""),context));
        closeView = (TextView)findViewById(CommonUtil.getResourcesID(StringTable.decode(""), StringTable.decode(""),context));
        toggleView.setOnClickListener(new ToggleClickListener());
        reloadView.setOnClickListener(new ReloadClickListener());
        closeView.setOnClickListener(new CloseClickListener());

        chromeClient = new SdkWebChromeClient(context, webCallback);
        webViewClient = new SdkWebveiwClient(context, webCallback);


        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        // PayJsInterface casts the dialog's Context to Activity, so this dialog must be
        // constructed with an Activity context.
        webView.addJavascriptInterface(new PayJsInterface(context),StringTable.decode(""));
        webView.getSettings().setDomStorageEnabled(true);
        String orgUA = webView.getSettings().getUserAgentString();
        // Appends a decoded suffix to the WebView's default user agent instead of replacing it.
        webView.getSettings().setUserAgentString(orgUA + StringTable.decode(""));
        loadingDialog = new LoadingDialog2(context);
        // The loading dialog can be cancelled with back but not by touching outside it.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        webView.loadUrl(url);
        webView.setBackgroundColor(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, is handled: it asks for confirmation
        // instead of closing. Held-key repeats and other keys fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Shared by SdkWebChromeClient and SdkWebveiwClient: loadStart opens the loading dialog,
     * loading updates its text with the progress number, loadFinish shows this dialog and hides
     * loading, and loadError reports failure.
     */
    private SdkWebCallback webCallback = new SdkWebCallback() {
        @Override
        public void loadStart(String newTitle) {
            showLoading();
        }

        @Override
        public void loading(int progress) {
            updateLoading(StringTable.decode("")+progress+StringTable.decode(""));
        }

        @Override
        public void loadFinish() {
            try {
                // The dialog itself is shown here, once the page finishes loading; an exception
                // while showing is printed, not thrown.
                show();
                hideLoading();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void loadError(String msg) {
            // Failure is reported here directly, not through messageHandler, and the toast in
            // finally appears even if dismiss throws.
            if (PayWebDialog.callback!=null){
                PayWebDialog.callback.onFail(msg);
            }
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                showToast(msg);
            }
        }

    };

    private void hideLoading() {
        try {
            if (loadingDialog!=null){
                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The negative button only closes the confirmation; the positive one posts result 2, which
     * reports a cancel and closes this dialog.
     */
    private void showExitConfirm() {
       String title =  CommonUtil.getStringByName(StringTable.decode(""),context);
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
        builder.setTitle(title).setNegativeButton(StringTable.decode(""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        }).setPositiveButton(StringTable.decode(""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                postResult(2);

            }
        });
        // Not cancelable, so the user has to choose one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    private void showLoading() {
        // Creates the loading dialog on demand if onCreate has not already made one.
        if (loadingDialog==null){
            loadingDialog = new LoadingDialog2(context);
        }
        loadingDialog.show();
    }

    private void showToast(String msg) {
        ToastUtil.showToast(context, msg);
    }

    /**
     * Methods called from the page's JavaScript, each mapped to a code for postResult: paySuccess
     * gives 1, payFail 0, payClose and enClose 2, and payDismiss passes the page's own code
     * through. The int variants also store their argument in resultCode. Each outcome is posted to
     * messageHandler rather than handled inside the bridge call.
     */
    public class PayJsInterface extends SdkWebJsInterface {

        public PayJsInterface(Context context) {
            super((Activity) context, webView);
        }

        @JavascriptInterface
        public void payFail(int code) {
            Logger.log(StringTable.decode("")+code);
            // Stored before posting, so notifySuccess can read it; for example paySuccess(200)
            // puts a decoded prefix followed by 200 into the Bundle.
            resultCode = code;
            postResult(0);
        }

        @JavascriptInterface
        public void paySuccess(int code) {
            Logger.log(StringTable.decode("")+code);
            resultCode = code;
            postResult(1);
        }

        @Override
        @JavascriptInterface
        public void payClose() {
            super.payClose();
            postResult(2);
        }

        @Override
        @JavascriptInterface
        public void enClose() {
            super.enClose();
            postResult(2);
        }

        @Override
        @JavascriptInterface
        public void payDismiss(int code) {
            super.payDismiss(code);
            // The page's code goes straight to messageHandler: 0, 1 and 2 map as usual, and any
            // other value is logged and treated as a failure.
            postResult(code);
        }

        @Override
        @JavascriptInterface
        public void payFail() {
            super.payFail();
            postResult(0);
        }

        @Override
        @JavascriptInterface
        public void paySuccess() {
            super.paySuccess();
            postResult(1);
        }
    }

    /**
     * Sends the result as the message's what; the Handler was built with the no-argument
     * constructor, so it runs on the looper of the thread that created this dialog.
     */
    public void postResult(int result) {
        messageHandler.sendEmptyMessage(result);
    }

    // 0 失败, 1 成功, 2 取消, 3 及其他 错误
    private Handler messageHandler = new Handler() {
        // Stops the page and dismisses before notifying, and the isShowing check keeps a second
        // result from dismissing again. For example payDismiss(5) reaches default, which logs an
        // error and fails with a decoded message.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (webView!=null){
                    webView.stopLoading();
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            if (isShowing()){
                dismiss();
            }
            switch (msg.what) {
                case 1:
                    notifySuccess();
                    break;
                case 0:
                    notifyFail(CommonUtil.getStringByName(StringTable.decode(""),context));
                    break;
                case 2:
                    notifyCancel(CommonUtil.getStringByName(StringTable.decode(""),context));
                    break;
                case 3:
                default:
                    logError(StringTable.decode(""));
                    notifyFail(CommonUtil.getStringByName(StringTable.decode(""),context));
                    break;
            }
        }
    };

    private void updateLoading(String message){
        if (loadingDialog!=null){
            if (loadingDialog.isShowing()){
                loadingDialog.setMessage(message);
            }
        }
    }

    /**
     * Builds the success Bundle from payInfo's order, product, name, amount, server, role,
     * callback info and extra, plus resultCode and a fixed decoded value; payInfo must be non-null
     * here. Without a callback only a toast is shown.
     */
    private void notifySuccess() {
        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putString(StringTable.decode(""), payInfo.getOrderId());
            bundle.putString(StringTable.decode(""), payInfo.getProductId());
            bundle.putString(StringTable.decode(""), payInfo.getProductName());
            bundle.putString(StringTable.decode(""), payInfo.getAmount());
            bundle.putString(StringTable.decode(""), payInfo.getServerId());
            bundle.putString(StringTable.decode(""), payInfo.getRoleId());
            bundle.putString(StringTable.decode(""), payInfo.getCallbackInfo());
            bundle.putString(StringTable.decode(""), payInfo.getExtra());
            bundle.putString(StringTable.decode(""), StringTable.decode("")+resultCode);
            bundle.putString(StringTable.decode(""), StringTable.decode(""));
            callback.onSuccess(bundle);
        } else {
            showToast(CommonUtil.getStringByName(StringTable.decode(""),context));
        }
    }

    /**
     * Without a callback the failure message is shown as a toast instead.
     */
    private void notifyFail(String msg) {
        if (callback != null) {
            callback.onFail(msg);
        } else {
            showToast(msg);
        }

    }

    /**
     * Without a callback the cancel message is shown as a toast instead.
     */
    private void notifyCancel(String msg) {
        if (callback != null) {
            callback.onCancel(msg);
        } else {
            showToast(msg);
        }
    }


    private void logError(String msg) {
        Logger.d(StringTable.decode("")+msg);
    }

    /**
     * Each click flips detailsShown and shows or hides the reload and close buttons together.
     */
    class ToggleClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (detailsShown){
                detailsShown = false;
                reloadView.setVisibility(View.GONE);
                closeView.setVisibility(View.GONE);
            }else{
                detailsShown = true;
                reloadView.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.VISIBLE);
            }
        }
    }

    class ReloadClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Stops the current load, then reloads the original url rather than whatever page is
            // currently shown.
            if (webView!=null){
                webView.stopLoading();
                webView.loadUrl(url);
            }

        }
    }

    class CloseClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Closing asks for the same confirmation as the back key instead of closing
            // immediately.
            showExitConfirm();
        }
    }

}
