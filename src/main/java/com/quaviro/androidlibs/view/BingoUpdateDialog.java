/*
 * Builds the update prompt from showUpdateDialogParams. setUpdateParams sets the title and
 * message, then wires the update and close buttons of the inflated alert layout. The constructor
 * blocks the back key and outside touches, so the buttons are the only way to close it. The layout
 * must contain alertTitle, alertContent, btn_goto and btn_cancel, because each lookup is used
 * without a null check.
 */
package com.quaviro.androidlibs.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaviro.androidlibs.ResUtil;

/**
 * Offers a new version on the alert layout: the update button opens the package URL in the
 * browser; an optional update can also be closed.
 */
public class BingoUpdateDialog extends DialogBase {

    public static class showUpdateDialogParams {
        public String content;
        public String title;
        public String url;
        public boolean force;

        public showUpdateDialogParams(String content, String title, String url, boolean force) {
            this.content = content;
            this.title = title;
            this.url = url;
            this.force = force;
        }
    }

    public BingoUpdateDialog(Context context) {
        // The style and layout are looked up by name in the host package, so both resources must
        // exist in the app.
        super(context, "Bingo.Dialog", "alert_dialog");
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setUpdateParams(final showUpdateDialogParams params) {
        Context context = getContext();
        ((TextView) _view.findViewById(ResUtil.getId(context, "alertTitle"))).setText(params.title);
        ((TextView) _view.findViewById(ResUtil.getId(context, "alertContent"))).setText(params.content);
        Button update = _view.findViewById(ResUtil.getId(context, "btn_goto"));
        update.setText("立即更新");
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced update stays on screen, so the player can only update.
                if (!params.force) {
                    dismiss();
                }
                // The url goes to whatever app handles ACTION_VIEW. NEW_TASK is set because the
                // dialog's context may not be an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        Button close = _view.findViewById(ResUtil.getId(context, "btn_cancel"));
        // When force is true the close button is GONE, so the player sees only the update button,
        // and the dialog stays open after that button is tapped.
        close.setVisibility(params.force ? View.GONE : View.VISIBLE);
        close.setText("稍后再说");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
