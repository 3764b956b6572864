/*
 * Holds static UI helpers shared by SDK screens. One is a quit confirmation dialog that reports
 * the user's choice through SdkCallbackManager. The other is the styled agreement text, whose two
 * links each open a web dialog.
 */
package com.zennetra.sdk.internal.mvp.presenter;

import android.app.Activity;
import android.text.Spanned;

import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.mvp.OnDialogListener;
import com.zennetra.core.widget.ClickSpan;
import com.zennetra.core.widget.Span;
import com.zennetra.core.widget.SpanBuilder;
import com.zennetra.core.widget.TipsDialog;
import com.zennetra.core.widget.WebViewDialog;
import com.zennetra.sdk.internal.SdkCallbackManager;
import com.zennetra.sdk.internal.net.Urls;

import org.json.JSONObject;

public class CommonPresenter {


    /**
     * Shows a two-button dialog built from resource ids. Both buttons dispatch request code 7,
     * with result code 1 for cancel and 2 for quit, so the host always hears the outcome.
     */
    public static void exit(Activity activity, JSONObject jsonObject) {
        new TipsDialog.Builder(activity)
                .setMessageById("joyo_want_quit")
                .setLeftById("joyo_cancel")
                .setRightById("joyo_quit")
                .setDialogListener(new OnDialogListener<TipsDialog>() {
                    @Override
                    public void onLeftClick(TipsDialog dialog) {
                        final int requestCode = 7;
                        final int resultCode = 1;
                        final String result = "exit canceled";
                        // Cancel keeps the process alive: the callback is sent first, then the
                        // dialog closes.
                        SdkCallbackManager.get().dispatchCallback(requestCode, resultCode, result);
                        dialog.cancel();
                    }

                    @Override
                    public void onRightClick(TipsDialog dialog) {
                        // The quit callback has to be dispatched before System.exit(0), which ends
                        // the process, so any call placed after it would never run.
                        dialog.cancel();
                        final int requestCode = 7;
                        final int resultCode = 2;
                        final String result = "exit success";
                        SdkCallbackManager.get().dispatchCallback(requestCode, resultCode, result);
                        System.exit(0);
                    }
                })
                .build()
                .show();
    }

    /**
     * Builds the agreement line from four parts in append order. The plain parts use plainColor, and
     * the two links use linkColor. Each link opens its URL in a WebViewDialog over the given
     * activity.
     */
    public static Spanned getAgreementSpan(final Activity context) {
        // Spans are appended in display order, so reordering these calls reorders the sentence.
        SpanBuilder builder = new SpanBuilder();
        int plainColor = ResourceHelper.getColor("joyo_color_FFCCCCCC");
        builder.appendSpan(Span.colorSpan(ResourceHelper.getString("joyo_read_agreement"), plainColor));
        int linkColor = ResourceHelper.getColor("joyo_color_FFFEBA5A");
        // The activity parameter is final so both click listeners can capture it and open their
        // dialog over it later.
        builder.appendSpan(Span.clickForegroundSpan(ResourceHelper.getString("joyo_user_agreement"), linkColor, new ClickSpan.OnTextClickListener() {
            @Override
            public void onClickText(String text) {
                WebViewDialog.show(context, Urls.USER_AGREEMENT);
            }
        }));
        builder.appendSpan(Span.colorSpan(ResourceHelper.getString("joyo_and"), plainColor));
        builder.appendSpan(Span.clickForegroundSpan(ResourceHelper.getString("joyo_privacy_agreement"), linkColor, new ClickSpan.OnTextClickListener() {
            @Override
            public void onClickText(String text) {
                WebViewDialog.show(context, Urls.PRIVACY_PROTOCOL);
            }
        }));
        return builder.toSpan();
    }

}
