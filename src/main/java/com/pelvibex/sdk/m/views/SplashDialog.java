/*
 * Shows a full-screen splash image for a fixed delay, then closes itself and calls
 * SplashCallback.onEnd. onCreate builds the root layout during show, and startSplash sets the
 * image on that layout, so show must come before startSplash. show, startSplash and dismiss each
 * write a log event through logEvent.
 */
package com.pelvibex.sdk.m.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.pelvibex.sdk.framework.utils.CommonUtil;
import com.pelvibex.sdk.m.utils.LogUtil;
import com.pelvibex.sdk.open.utils.StringTable;

import java.io.File;

public class SplashDialog extends Dialog {

    private Context context;

    private LinearLayout layout;

    /**
     * The delay in seconds; startSplash multiplies it by 1000, so 2 gives 2000 ms.
     */
    private int delaySeconds = 2;

    private SplashCallback callback;

    /**
     * Any message that arrives dismisses the splash, then calls onEnd if a callback is set; the
     * message contents are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashDialog.this.dismiss();
            if(callback != null){
                callback.onEnd();
            }
        }
    };

    public SplashDialog(Context context) {
        super(context);
        StringTable.get("");
        this.context = context;
    }

    public void startSplash(){
        logEvent(StringTable.get(""));
        Bitmap bitmap = null;
        // The screen orientation chooses between two asset images, each path built from a folder
        // and a file name joined by File.separator.
        if(CommonUtil.isScreenOriatationPortrait(context)){
            bitmap = CommonUtil.getImageFromAssetsFile(context,StringTable.get("")+ File.separator+StringTable.get(""));
        }else{
            bitmap = CommonUtil.getImageFromAssetsFile(context,StringTable.get("")+ File.separator+StringTable.get(""));
        }
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),bitmap);
        layout.setBackground(bitmapDrawable);
        // Posts the end message with what = 0 after delaySeconds * 1000 ms.
        handler.sendEmptyMessageDelayed(0,delaySeconds*1000);
    }

    @Override
    public void dismiss(){
        // Every dismissal, including the timed one, logs its event after the dialog closes.
        super.dismiss();
        logEvent(StringTable.get(""));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen with no title bar; the layout is built in code to fill the window, not
        // inflated from a resource.
        getContext().setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
    }

    @Override
    public void show(){
        super.show();
        logEvent(StringTable.get(""));
    }

    private void logEvent(String event){
        LogUtil.log(StringTable.get(""),event);
    }

    public void setCallback(SplashCallback callback){
        this.callback = callback;
    }

    public SplashCallback getCallback(){
        return this.callback;
    }

    public static interface SplashCallback{
        void onEnd();
    }
}
