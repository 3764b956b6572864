/*
 * A toast-like centered dialog that shows one message and cancels itself 2000 ms after show(). The
 * constructor builds a MainHandler tied to the activity, show() posts a delayed hide message to
 * it, and the handler cancels the dialog when that message arrives. The static helpers build, fill
 * and show a dialog in one call, with or without a dialog listener.
 */
package com.zennetra.core.widget;

import android.app.Activity;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;

import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.mvp.BaseDialog;
import com.zennetra.core.mvp.OnDialogListener;
import com.zennetra.core.tasks.MainHandler;

public class ToastDialog extends BaseDialog {

    /**
     * Message code the handler treats as the signal to cancel the dialog.
     */
    private static final int WHAT_HIDE = 1;
    private static final int DELAY_MILLIS = 2000;

    private MainHandler mMainHandler;
    private TextView mTvMessage;

    public static void showByTextId(Activity activity, String textId) {
        showByTextId(activity, textId, null);
    }

    /**
     * textId is a string resource name, which the builder resolves through ResourceHelper.
     */
    public static void showByTextId(Activity activity, String textId, OnDialogListener<ToastDialog> dialogListener) {
        new ToastDialog.Builder(activity)
            .setOnDialogListener(dialogListener)
            .setMessageById(textId)
            .build()
            .show();
    }

    public static void showByText(Activity activity, String text) {
        showByText(activity, text, null);
    }

    public static void showByText(Activity activity, String text, OnDialogListener<ToastDialog> dialogListener) {
        new ToastDialog.Builder(activity)
            .setOnDialogListener(dialogListener)
            .setMessageByText(text)
            .build()
            .show();
    }

    public ToastDialog(Activity activity) {
        super(activity);
        // The handler is built here, before show() posts to it.
        handleHideMessage(activity);
    }

    private void handleHideMessage(Activity activity) {
        mMainHandler = new MainHandler(activity) {
            @Override
            public void dispatchedMessage(Activity activity, Message msg) {
                super.dispatchedMessage(activity, msg);
                if (WHAT_HIDE == msg.what) {

                    // A null token clears every pending message on this handler, so a hide queued
                    // by a repeated show() does not fire again.
                    mMainHandler.removeCallbacksAndMessages(null);
                    cancel();
                }
            }
        };
    }

    @Override
    public void show() {
        super.show();

        if (mMainHandler != null) {
            // Each call queues its own hide; e.g. showing at 0 ms and again at 500 ms still
            // cancels at 2000 ms, when the first message runs and clears the second.
            mMainHandler.sendEmptyMessageDelayed(WHAT_HIDE, DELAY_MILLIS);
        }
    }

    public void setMessage(String message) {
        mTvMessage.setText(message);
    }

    @Override
    protected void onDialogCreated() {
        mTvMessage = (TextView) findViewById("tv_toast_message");
    }

    @Override
    protected int backgroundDrawableResource() {
        return android.R.color.transparent;
    }

    @Override
    protected int gravity() {
        return Gravity.CENTER;
    }

    @Override
    protected String layoutName() {
        return "joyo_dialog_toast";
    }

    public final static class Builder {

        private final ToastDialog mDialog;

        public Builder(Activity activity) {
            mDialog = new ToastDialog(activity);
            // create() runs first, because setMessage writes to the view assigned in
            // onDialogCreated.
            mDialog.create();
        }

        public Builder setOnDialogListener(OnDialogListener<ToastDialog> onDialogListener) {
            mDialog.setOnDialogListener(onDialogListener);
            return this;
        }

        public Builder setMessageByText(String messageText) {
            mDialog.setMessage(messageText);
            return this;
        }

        public Builder setMessageById(String messageTextId) {
            final String message = ResourceHelper.getString(messageTextId);
            mDialog.setMessage(message);
            return this;
        }

        public ToastDialog build() {
            return mDialog;
        }
    }

}
