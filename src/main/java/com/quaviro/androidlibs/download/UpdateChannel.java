package com.quaviro.androidlibs.download;

import android.content.Context;

import com.quaviro.androidlibs.download.model.UpdateConfig;

/**
 * How an update is offered; {@link UpdateManager} hands every call on to one of these.
 */
public interface UpdateChannel {

    void showUpdateDialog(Context context, UpdateConfig updateConfig);

    boolean isUpdateDialogShowed();

    boolean isDontRemindAgain(Context context, String updateId);

    void setDontRemindAgain(Context context, String updateId);
}
