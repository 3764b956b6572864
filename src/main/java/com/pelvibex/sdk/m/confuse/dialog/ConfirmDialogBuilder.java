/*
 * Builds a dialog with no title bar from a layout found by name. The constructor inflates the
 * layout and finds the title, message and two buttons. Each setter fills one of those views and
 * makes it visible, and the remaining methods pass straight to the Dialog. The four view setters
 * return the builder so calls can chain; the other methods return nothing.
 */
package com.pelvibex.sdk.m.confuse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelvibex.sdk.framework.utils.CommonUtil;

/**
 * A question with up to two answers (layout pelvibex_dialog_confirm); parts not set stay hidden.
 */
public class ConfirmDialogBuilder {

    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public ConfirmDialogBuilder(Context context) {
        dialog = new Dialog(context);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resources are looked up by name at run time, so the layout and all four ids must exist
        // under exactly these names.
        dialog.setContentView(CommonUtil.getResourcesID("pelvibex_dialog_confirm", "layout", context));
        titleView = dialog.findViewById(CommonUtil.getResourcesID("pelvibex_confirm_title", "id", context));
        messageView = dialog.findViewById(CommonUtil.getResourcesID("pelvibex_confirm_message", "id", context));
        positiveButton = dialog.findViewById(CommonUtil.getResourcesID("pelvibex_confirm_positive", "id", context));
        negativeButton = dialog.findViewById(CommonUtil.getResourcesID("pelvibex_confirm_negative", "id", context));
    }

    public ConfirmDialogBuilder setTitle(String title) {
        return reveal(titleView, title, null);
    }

    public ConfirmDialogBuilder setMessage(String message) {
        return reveal(messageView, message, null);
    }

    public ConfirmDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        return reveal(positiveButton, text, listener);
    }

    public ConfirmDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        return reveal(negativeButton, text, listener);
    }

    /**
     * A Button is a TextView, so one helper serves all four views. A second call on the same view
     * replaces its text and listener. The title and message get a null listener.
     */
    private ConfirmDialogBuilder reveal(TextView view, String text, View.OnClickListener listener) {
        view.setText(text);
        view.setOnClickListener(listener);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
