/*
 * Shows a message in a fixed-width, centred dialog with one confirm button. Builder creates the
 * dialog at once, so onDialogCreated has bound the text views before setWarnMessage writes to
 * them. build returns the dialog and the static helpers then show it. Pressing confirm closes the
 * dialog and then calls the optional OnConfirmListener.
 */
package com.zennetra.sdk.internal.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zennetra.core.basics.android.DisplayHelper;
import com.zennetra.core.mvp.BaseDialog;
import com.zennetra.core.mvp.OnDialogListener;
import com.zennetra.sdk.internal.ActivityMonitor;

public class WarnDialog extends BaseDialog {

    private TextView mTvTitle, mTvMessage;
    private OnConfirmListener mOnConfirmListener;

    /**
     * Uses the activity that ActivityMonitor reports as topmost, so callers need no activity
     * reference; no confirm listener is set.
     */
    public static void showWarnDialog(String warnMessage) {
        final Activity topActivity = ActivityMonitor.get().getTopActivity();
        new Builder(topActivity)
                .setWarnMessage(warnMessage)
                .build()
                .show();
    }

    public static void showWarnDialog(String warnMessage, OnConfirmListener listener) {
        final Activity topActivity = ActivityMonitor.get().getTopActivity();
        new Builder(topActivity)
                .setWarnMessage(warnMessage)
                .setOnConfirmListener(listener)
                .build()
                .show();
    }

    /**
     * Works like the helpers above but on an explicit activity, for callers that already hold one.
     */
    public static void showWarnDialog(Activity activity, String warnMessage, OnConfirmListener listener) {
        new Builder(activity)
                .setWarnMessage(warnMessage)
                .setOnConfirmListener(listener)
                .build()
                .show();
    }

    public WarnDialog(Activity activity) {
        super(activity);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    @Override
    protected void onDialogCreated() {
        mTvTitle = (TextView) findViewById("joyo_tv_tips_title");
        mTvMessage = (TextView) findViewById("joyo_tv_tips_message");
        setOnClickListenerNoProxy("joyo_btn_confirm", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first; with no listener set, the button only closes it.
                cancel();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm();
                }
            }
        });
    }

    /**
     * Requires onDialogCreated to have run, which Builder ensures by calling create in its
     * constructor.
     */
    public void setWarnMessage(String warnMessage) {
        mTvMessage.setText(warnMessage);
    }

    @Override
    protected int width() {
        // 280 dp in pixels for the current density.
        return DisplayHelper.dp2px(280);
    }

    @Override
    protected int gravity() {
        return Gravity.CENTER;
    }

    @Override
    protected String layoutName() {
        return "joyo_dialog_warn";
    }

    public static final class Builder {

        private final WarnDialog mDialog;

        public Builder(Activity activity) {
            mDialog = new WarnDialog(activity);
            mDialog.create();
        }

        public Builder setDialogListener(OnDialogListener<WarnDialog> listener) {
            mDialog.setOnDialogListener(listener);
            return this;
        }

        public Builder setWarnMessage(String warnMessage) {
            mDialog.setWarnMessage(warnMessage);
            return this;
        }

        public WarnDialog build() {
            return mDialog;
        }

        /**
         * The setters return the Builder so calls chain, and their order does not matter because
         * the dialog already exists.
         */
        public Builder setOnConfirmListener(OnConfirmListener listener) {
            mDialog.setOnConfirmListener(listener);
            return this;
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
