package com.quaviro.androidlibs.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.androidlibs.Callback;
import com.quaviro.androidlibs.ResUtil;
import com.zennetra.core.basics.Verify;

/**
 * Asks for the player's name and ID number. Each submit reports what was typed; the dialog stays
 * until the game hides it.
 */
public class RealNameDialog extends DialogBase {

    /**
     * errorCode of a submit with a name and an 18-character ID number.
     */
    public static final int CODE_OK = 0;
    /**
     * errorCode of a submit with no name or an ID number of another length.
     */
    public static final int CODE_INVALID = -1;

    public static class showRealNameDialogParams {
        public String content;

        public showRealNameDialogParams(String content) {
            this.content = content;
        }
    }

    public static class showRealNameResult {
        public String realName;
        public String idCode;
        public Integer errorCode;
    }

    private final Callback.One<showRealNameResult> callback;

    public RealNameDialog(Context context, Callback.One<showRealNameResult> callback) {
        super(context, "Bingo.Dialog", "bingo_dialog_real_name");
        this.callback = callback;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        find("real_name_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private View find(String name) {
        return _view.findViewById(ResUtil.getId(getContext(), name));
    }

    public void setParams(showRealNameDialogParams params) {
        ((TextView) find("real_name_content")).setText(params.content);
    }

    private void submit() {
        showRealNameResult result = new showRealNameResult();
        result.realName = ((EditText) find("real_name_name")).getText().toString().trim();
        result.idCode = ((EditText) find("real_name_id_code")).getText().toString().trim();
        boolean valid = !result.realName.isEmpty() && Verify.isIdCardNum(result.idCode);
        result.errorCode = valid ? CODE_OK : CODE_INVALID;
        callback.execute(result);
    }
}
