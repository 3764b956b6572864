package com.pelvibex.sdk.m.confuse.user;

import android.content.Context;
import android.text.TextUtils;

import com.pelvibex.sdk.framework.interfaces.DialogCallback;
import com.pelvibex.sdk.framework.interfaces.ResultCallback;
import com.pelvibex.sdk.m.utils.MViewUtil;
import com.pelvibex.sdk.open.utils.StringTable;

import org.json.JSONObject;

/**
 * An order the server wants confirmed first: its message is shown, OK goes on, closing gives up.
 */
public class PayConfirmChecker {

    /**
     * @return true when the order waits for the player's answer, which goes to the callback
     */
    public static boolean checkPayConfirm(Context context, JSONObject data, final DialogCallback callback) {
        final String tips = data.optString(StringTable.get(""));
        if (TextUtils.isEmpty(tips)) {
            return false;
        }
        MViewUtil.showTips(context, tips, new ResultCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(tips);
            }

            @Override
            public void onFail(String fail) {
                callback.onFail(fail);
            }
        });
        return true;
    }
}
