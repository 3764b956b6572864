/*
 * Shows an SQUpdateDialog for an update config and reports whether the most recent one is still on
 * screen. It stores a single "don't remind again" update ID in private SharedPreferences. It also
 * serves as that dialog's intercept callback and returns false for every config.
 */
package com.quaviro.androidlibs.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quaviro.androidlibs.download.model.UpdateConfig;

public class DefaultUpdateChannel implements UpdateChannel, SQUpdateDialog.OnUpdateInterceptCallback {

    private static final String KEY_DONT_REMIND_AGAIN = "dont_remind_again";
    private static final String SP_FILE_NAME = "sq_update";
    /**
     * Replaced on each showUpdateDialog call, so isUpdateDialogShowed reflects only the latest
     * dialog.
     */
    private SQUpdateDialog updateDialog;

    @Override
    public void showUpdateDialog(Context context, UpdateConfig updateConfig) {
        updateDialog = new SQUpdateDialog(context, updateConfig, this);
        updateDialog.show();
    }

    @Override
    public boolean isUpdateDialogShowed() {
        return updateDialog != null && updateDialog.isShowing();
    }

    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isDontRemindAgain(Context context, String updateId) {
        // Only one ID is kept: after storing "A" and then "B", a check for "A" returns false.
        String flag = getSharedPreferences(context).getString(KEY_DONT_REMIND_AGAIN, null);
        // If nothing was ever stored, the answer is false even when updateId is null.
        if (flag == null) return false;
        return TextUtils.equals(flag, updateId);
    }

    @Override
    public void setDontRemindAgain(Context context, String updateId) {
        // apply() writes to disk asynchronously, but the new value is readable right away.
        getSharedPreferences(context).edit().putString(KEY_DONT_REMIND_AGAIN, updateId).apply();
    }

    @Override
    public boolean onIntercept(UpdateConfig updateConfig) {
        return false;
    }
}
