/*
 * Shows confirmation dialogs built with ConfirmDialogBuilder and turns the user's choice into a
 * ResultCallback call: onSuccess for the positive button and onFail otherwise. A null callback is
 * allowed in every path; the dialog still closes.
 */
package com.pelvibex.sdk.m.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.pelvibex.sdk.framework.interfaces.ResultCallback;
import com.pelvibex.sdk.framework.utils.ToastUtil;
import com.pelvibex.sdk.m.confuse.config.UiConfig;
import com.pelvibex.sdk.m.confuse.dialog.ConfirmDialogBuilder;
import com.pelvibex.sdk.open.utils.StringTable;

public class MViewUtil extends ToastUtil{

    public static void showTips(Context context,String msg,ResultCallback callback){
        // Passes cancelable as false, so the back key cannot close the tip dialog.
        showTips(context,msg,false,callback);
    }

    public static void showAndoridExit(Context ctx,ResultCallback callback){
        ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder(ctx);
        // The positive button reports onSuccess and the negative button reports onFail; each
        // dismisses first.
        dialogBuilder.setTitle(StringTable.get("")).setMessage(StringTable.get("")).setPositiveButton(StringTable.get(""), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
                if(callback != null){
                    callback.onSuccess();
                }
            }
        }).setNegativeButton(StringTable.get(""), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
                if(callback != null){
                    callback.onFail(StringTable.get(""));
                }

            }
        });
        dialogBuilder.show();
    }


    public static void showTips(Context context,String msg,boolean cancelable, ResultCallback callback){
        ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder(context);
        dialogBuilder.setCancelable(cancelable);
        // Touching outside never closes the dialog, whatever cancelable is.
        dialogBuilder.setCanceledOnTouchOutside(false);
        // The dismiss listener turns any close other than the positive button into onFail, for
        // example the back key when cancelable is true.
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogBuilder.dismiss();
                if(callback != null){
                    callback.onFail(StringTable.get(""));
                }
            }
        });
        // The title is set only when UiConfig does not hide titles; the message is always set.
        if(!UiConfig.isTitleHidden()){
            dialogBuilder.setTitle(StringTable.get(""));
        }
        dialogBuilder.setMessage(msg);
        dialogBuilder.setPositiveButton(StringTable.get(""), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is removed before dismissing, so the positive path reports only
                // onSuccess and not onFail as well.
                dialogBuilder.setOnDismissListener(null);
                dialogBuilder.dismiss();
                if(callback != null){
                    callback.onSuccess();
                }
            }
        });
        dialogBuilder.show();
    }
}
