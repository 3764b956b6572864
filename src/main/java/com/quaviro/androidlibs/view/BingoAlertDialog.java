/*
 * Builds and shows an alert dialog whose title, message, confirm and cancel buttons and extra
 * content live in the DialogBase _view, each looked up by name through ResUtil.getId. Builder
 * fills that layout, and create() hands back the same instance it built. The cancel button starts
 * hidden and appears only after setNegativeButton gets non-empty text. An optional countdown on
 * the confirm button runs on a Handler that dismiss() clears, so a dismissed dialog stops ticking.
 */
package com.quaviro.androidlibs.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.androidlibs.ResUtil;

public class BingoAlertDialog extends DialogBase {

    /**
     * Set by startAutoExitCountdown and cleared by dismiss; it is non-null only while a countdown
     * may still have a tick queued.
     */
    private Handler countdownHandler;

    /**
     * Private so instances come only from Builder; touching outside the dialog does not close it.
     */
    private BingoAlertDialog(Context context,String mainStyle,String layoutName) {
        super(context, mainStyle,layoutName);
        this.setCanceledOnTouchOutside(false);
    }
    /**
     * Labels the confirm button with the remaining seconds, ticking once a second on a Handler
     * bound to the calling thread's Looper, so it must be called from a thread that has one. With
     * seconds 3 the label reads prefix(3), prefix(2), prefix(1) one second apart; on the fourth
     * run it shows prefix alone, runs onTimeout and dismisses. With seconds 0 or less, that
     * happens on the first run.
     */
    public void startAutoExitCountdown(final int seconds,final String prefix, final Runnable onTimeout) {
        final Button btn =  _view.findViewById(ResUtil.getId(this.getContext(), "btn_goto"));
        btn.setVisibility(View.VISIBLE);
        countdownHandler = new Handler();
        countdownHandler.post(new Runnable() {
            // The counter lives in the anonymous runnable, so each reposting of this same runnable
            // sees the decremented value.
            int remain = seconds;
            @Override
            public void run() {
                if (remain <= 0) {
                    btn.setText(prefix);
                    onTimeout.run();
                    // The timeout branch posts nothing more, so the dismiss here has no pending
                    // tick left to remove.
                    BingoAlertDialog.this.dismiss();
                } else {
                    btn.setText(prefix + "(" + remain + ")");
                    remain--;
                    countdownHandler.postDelayed(this, 1000);
                }
            }
        });
    }
    @Override
    public void dismiss() {
        // Dropping queued callbacks stops a countdown cut short by a button click or any other
        // dismiss, so onTimeout never runs after the dialog has closed.
        if (countdownHandler != null) {
            // 移除所有待执行的回调
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        super.dismiss();
    }

    public static class Builder {
        Context context;
        /**
         * The one dialog every setter edits and create() returns; repeated create() calls give the
         * same instance.
         */
        private BingoAlertDialog alertDialog;

        public Builder(Context context) {
            this.context = context;
            // Cancel stays hidden unless setNegativeButton later shows it with non-empty text.
            alertDialog = new BingoAlertDialog(context, "Bingo.Dialog","alert_dialog");
            Button btnCancel =  alertDialog._view.findViewById(ResUtil.getId(context, "btn_cancel"));
            btnCancel.setVisibility(View.GONE);
        }
        /**
         * Same as the one-argument form, but with a caller-chosen style instead of Bingo.Dialog.
         */
        public Builder(Context context, String mainStyle) {
            this.context = context;
            alertDialog = new BingoAlertDialog(context,mainStyle, "alert_dialog");
            Button btnCancel =  alertDialog._view.findViewById(ResUtil.getId(context, "btn_cancel"));
            btnCancel.setVisibility(View.GONE);
        }
        public Builder setTitle(int id) {
            TextView textView = alertDialog._view.findViewById(ResUtil.getId(context, "alertTitle"));
            textView.setText(id);
            return this;
        }
        public Builder setTitle(CharSequence title) {
            TextView textView = alertDialog._view.findViewById(ResUtil.getId(context, "alertTitle"));
            textView.setText(title);
            return this;
        }
        public Builder setMessage(CharSequence message) {
            TextView textView = alertDialog._view.findViewById(ResUtil.getId(context, "alertContent"));
            textView.setText(message);
            return this;
        }
        public Builder setMessage(int id) {
            TextView textView = alertDialog._view.findViewById(ResUtil.getId(context, "alertContent"));
            textView.setText(id);
            return this;
        }
        public Builder setCancelable(boolean flag) {
            return this;
        }
        /**
         * Empty text hides the button and returns without setting a listener. A click dismisses
         * first, then calls listener with a null dialog and BUTTON_POSITIVE; with a null listener
         * it only dismisses, which also stops any countdown.
         */
        public Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            Button button =  alertDialog._view.findViewById(ResUtil.getId(context, "btn_goto"));
            if (text.length() == 0) {
                button.setVisibility(View.GONE);
                Log.e("show alert ： ", "确认按钮文字为空");
                return this;
            }
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            final Builder self = this;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    self.alertDialog.dismiss();
                    if (listener != null) {
                        listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            return this;
        }

        /**
         * Mirrors setPositiveButton for the cancel button and reports BUTTON_NEGATIVE; empty text
         * keeps it hidden.
         */
        public Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            Button button =  alertDialog._view.findViewById(ResUtil.getId(context, "btn_cancel"));
            if (text.length() == 0) {
                button.setVisibility(View.GONE);
                Log.e("show alert ： ", "取消按钮文字为空");
                return this;
            }
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            final Builder self = this;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    self.alertDialog.dismiss();
                    if (listener != null) {
                        listener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            return this;
        }
        /**
         * Appends view after anything already in the content layout, so each call adds another
         * child.
         */
        public Builder setView(View view) {
            LinearLayout llContentLayout = alertDialog._view.findViewById(ResUtil.getId(this.context, "alertContentLayout"));
            llContentLayout.addView(view);
            return this;
        }
        /**
         * Does no showing itself; it returns the instance built in the Builder constructor.
         */
        public BingoAlertDialog create() {
            return alertDialog;
        }
    }
}
