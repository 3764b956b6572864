/*
 * The Builder creates the dialog at the start and each setter edits its views directly. create
 * returns that same instance, so a setter called after create still changes the dialog. The
 * negative button starts hidden and appears only when setNegativeButton is called. The positive
 * button keeps the layout's own visibility until setPositiveButton makes it visible.
 */
package com.quaviro.androidlibs.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaviro.androidlibs.ResUtil;

/**
 * The privacy prompt on the alert layout; its message may hold clickable links. Built like
 * {@link BingoAlertDialog.Builder}: each button dismisses the dialog, then tells its listener.
 */
public class PrivacyDialog extends DialogBase {

    private PrivacyDialog(Context context, String mainStyle) {
        super(context, mainStyle, "alert_dialog");
        // Only outside touches are blocked here; whether the back key cancels is left to
        // Builder.setCancelable.
        this.setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        private final Context context;
        private final PrivacyDialog dialog;

        public Builder(Context context, String mainStyle) {
            this.context = context;
            dialog = new PrivacyDialog(context, mainStyle);
            find("btn_cancel").setVisibility(View.GONE);
        }

        private View find(String name) {
            return dialog._view.findViewById(ResUtil.getId(context, name));
        }

        public Builder setTitle(CharSequence title) {
            ((TextView) find("alertTitle")).setText(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            TextView textView = (TextView) find("alertContent");
            textView.setText(message);
            // LinkMovementMethod makes ClickableSpan or URLSpan parts of the message respond to
            // taps; plain text behaves as before.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return this;
        }

        public Builder setCancelable(boolean flag) {
            dialog.setCancelable(flag);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton("btn_goto", text, listener, DialogInterface.BUTTON_POSITIVE);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton("btn_cancel", text, listener, DialogInterface.BUTTON_NEGATIVE);
        }

        /**
         * which is passed to the listener as BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener
         * can tell the two buttons apart.
         */
        private Builder setButton(String name, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
            Button button = (Button) find(name);
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the listener sees it
                    // already closed and may show it again or open another.
                    dialog.dismiss();
                    listener.onClick(dialog, which);
                }
            });
            return this;
        }

        public PrivacyDialog create() {
            return dialog;
        }
    }
}
