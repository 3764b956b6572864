/*
 * Hosts a web dialog for a URL read from the launch intent and finishes once that dialog goes
 * away. onCreate builds and shows the SdkWebDialog with a JavaScript bridge. The bridge sends
 * close and refresh to the dialog, and logout and switch to the callbacks held in SdkState and
 * NewSdkManager; it also launches share intents. Activity results and release are passed on to the
 * dialog, and each use of webDialog is null-checked because an empty URL leaves it unset.
 */
package com.pelvibex.sdk.s.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.pelvibex.sdk.framework.interfaces.SdkResultCallback;
import com.pelvibex.sdk.framework.utils.Logger;
import com.pelvibex.sdk.framework.web.SdkWebDialog;
import com.pelvibex.sdk.framework.web.plugs.SdkWebJsInterface;
import com.pelvibex.sdk.m.confuse.log.DebugLog;
import com.pelvibex.sdk.m.confuse.manager.NewSdkManager;
import com.pelvibex.sdk.m.confuse.state.SdkState;
import com.pelvibex.sdk.open.utils.StringTable;

public class SdkWebActivity extends PelviBexSdkBaseActivity
{
    private SdkWebDialog webDialog;

    private String url;
    //当前activity的上下文
    private Context hostContext;

    /**
     * 关闭网页dialog
     */
    public void closeWebDialog(){
        //关闭展示界面
        if(webDialog != null && webDialog.isShowing() ){
            webDialog.release();
            webDialog.dismiss();
        }
        // finish runs even when no dialog is showing; dismissing also triggers the dismiss
        // listener set in onCreate.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(webDialog != null){
            // Forwarded first so the dialog sees results such as request 1001, which the bridge's
            // shareText starts through this activity.
            webDialog.onActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //获取上下文
        this.hostContext = this;
        //获取url
        url = getIntent().getExtras().getString(StringTable.get(""));
        DebugLog.print(StringTable.get("") + url);

        //窗口随软键盘调整 软键盘始终隐藏
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // With an empty URL no dialog is created and the activity stays open; the null checks
        // elsewhere cover this case.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        //创建webDialog
        webDialog = new SdkWebDialog(hostContext);
        //点击返回键执行关闭操作
        webDialog.setCloseOnBack(true);
        //设置滑动返回
        webDialog.setSwipeBack(true);
        //设置url
        webDialog.setUrl(url);

        //webDialog不可取消
        webDialog.setCancelable(false);
        // Standard Dialog cancelling by back key or outside touch is off, leaving dismissal to the
        // dialog's own close paths and the bridge.
        webDialog.setCanceledOnTouchOutside(false);

        //dialog消失监听
        webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //网页消失 webdialog消失 则关闭activity界面
                finish();
            }
        });

        //自定义webdialog js监听
        SdkWebJavaScriptInterface sdkWebJavaScriptInterface = new SdkWebJavaScriptInterface(webDialog, hostContext);
        //webdialog设置jos监听
        webDialog.setJsInterface(sdkWebJavaScriptInterface);
        //显示
        webDialog.show();
    }

    @Override
    protected void onDestroy()
    {
        if(webDialog != null)
        {
            // Covers exits that do not go through closeWebDialog, such as the system finishing the
            // activity.
            webDialog.release();
        }
        super.onDestroy();
    }

    /**
     * js监听 注册webdialog和activity的上下文
     */
    public class SdkWebJavaScriptInterface extends SdkWebJsInterface
    {

        Context jsContext;
        SdkWebDialog jsDialog;

        /**
         * The superclass needs an Activity, so the context is cast; this holds here because
         * hostContext is the activity itself. The dialog's WebView is handed to the superclass.
         */
        public SdkWebJavaScriptInterface(SdkWebDialog webDialog, Context context)
        {
            super((Activity) context);

            jsContext = context;
            jsDialog = webDialog;
            setWebview(webDialog.getWebView());
        }

        @Override
        @JavascriptInterface
        public void enClose()
        {
            super.enClose();
            Logger.log(StringTable.get(""));
            jsDialog.close();
        }

        @Override
        @JavascriptInterface
        public void enRefresh()
        {
            super.enRefresh();
            Logger.log(StringTable.get(""));
            jsDialog.refresh();
        }

        @JavascriptInterface
        public void userLogout(){
            Logger.log(StringTable.get(""));
            //执行注销回调动作
            SdkResultCallback logoutCallback = SdkState.userLogoutCallback;
            if(logoutCallback != null){
                logoutCallback.onSuccess(new Bundle());
            }
        }

        @JavascriptInterface
        public void userSwitch(){
            Logger.log(StringTable.get(""));
            //执行切换回调动作
            if(SdkState.userSwitchContext != null){
                NewSdkManager.getInstance().userSwitch(SdkState.userSwitchContext,SdkState.userSwitchCallback);
            }
        }

        /**
         * 退出渠道账号(第三方)重新登录
         * */
        @Override
        @JavascriptInterface
        public void logoutSdkAccount() {
            // Calls this bridge's userLogout, so the logout callback fires before the page closes
            // and the activity finishes.
            Logger.log(StringTable.get(""));
            //登出账号
            userLogout();

            //关闭网页界面
            closeWebDialog();
        }

        /**
         * 绑定游客(第三方) 从网页触发的
         * */
        @JavascriptInterface
        public void bindVistor() {
            // The outcome of binding is left to NewSdkManager; the page closes as soon as the call
            // returns.
            Logger.log(StringTable.get(""));

            //利用NewSdkManager 的bindVistor()进行回调
            NewSdkManager.getInstance().bindVistor();

            //关闭网页界面
            closeWebDialog();
        }


        /**
         * The type must match one of two known values, each picking an explicit target component;
         * any other type returns without launching anything. The content goes in as an extra, and
         * the result of request 1001 comes back through onActivityResult.
         */
        @JavascriptInterface
        public void shareText(String type,String contect){
            Logger.log(StringTable.get(""));
            Intent it = new Intent();
            it.setAction(StringTable.get(""));
            it.putExtra(StringTable.get(""), contect);
            it.setType(StringTable.get(""));

            if(StringTable.get("").equals(type)){
                it.setClassName(StringTable.get(""), StringTable.get(""));
            }else if(StringTable.get("").equals(type)){
                it.setClassName(StringTable.get(""), StringTable.get(""));
            }else{
                return;
            }
            startActivityForResult(it, 1001);
        }
    }
}
