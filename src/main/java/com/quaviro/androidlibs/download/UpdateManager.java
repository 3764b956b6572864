/*
 * Static entry point for update handling that forwards each query and each dialog request to a
 * single UpdateChannel, created lazily on first use. The channel class is named in the app's
 * manifest meta-data under sq_update_channel and built through its no-argument constructor; if
 * that is absent or fails, DefaultUpdateChannel is used. It also holds one pending
 * OnUpdateStateCallback, which checkUpdateState stores while a dialog is showing and which
 * notifyCancelUpdate, called when the dialog closes, runs and clears.
 */
package com.quaviro.androidlibs.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quaviro.androidlibs.download.model.UpdateConfig;
import com.quaviro.sdk.common.LogUtils;
import com.quaviro.sdklibs.utils.PluginHelper;

public class UpdateManager {
    private static final String KEY_UPDATE_CHANNEL = "sq_update_channel";

    private static final String TAG = "Bingo.UpdateManager";
    private static UpdateChannel updateChannel;

    /**
     * Any failure, whether no meta-data bundle, an unknown class, no usable no-argument
     * constructor or a class that is not an UpdateChannel, is logged and falls through to the
     * default. Once set, the channel is never rebuilt.
     */
    private static void ensureUpdateChannel() {
        if (updateChannel != null) return;
        Context context = PluginHelper.getAppContext();
        String packageName = context.getPackageName();
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String updateChannelClassName = metaData.getString(KEY_UPDATE_CHANNEL);
            if (updateChannelClassName != null) {
                Class<?> clazz = Class.forName(updateChannelClassName);
                updateChannel = (UpdateChannel) clazz.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("AppInfo", "Package not found: " + packageName, e);
        }
        if (updateChannel == null) {
            updateChannel = new DefaultUpdateChannel();
        }
    }


    /**
     * 当前是否处于更新状态
     *
     * @return
     */
    public static boolean isUpdateDialogShowed() {
        ensureUpdateChannel();
        return updateChannel.isUpdateDialogShowed();
    }


    /**
     * Set only by checkUpdateState, and cleared by it or by notifyCancelUpdate.
     */
    private static OnUpdateStateCallback updateStateCallback;


    public static void checkUpdateState(OnUpdateStateCallback callback) {
        // While the dialog is showing, the callback is kept for notifyCancelUpdate and replaces
        // any earlier one; otherwise any kept one is dropped and it is called at once.
        if (isUpdateDialogShowed()) {
            LogUtils.d("当前处于更新状态");
            updateStateCallback = callback;
        } else {
            updateStateCallback = null;
            callback.onNoUpdateOrUpdateCancel();
        }
    }

    public interface OnUpdateStateCallback {


        void onNoUpdateOrUpdateCancel();
    }

    /**
     * 显示更新对话框
     *
     * @param context
     * @param updateConfig
     */
    public static void showUpdateDialog(Context context, UpdateConfig updateConfig) {
        // The channel decides how the dialog is shown; the log line runs after the request.
        ensureUpdateChannel();
        updateChannel.showUpdateDialog(context, updateConfig);
        LogUtils.d(TAG, "message: " + updateConfig.getUpdateMsg() + ", url:" + updateConfig.getUpdateUrl());

    }

    public static boolean isDontRemindAgain(Context context, String version) {

        ensureUpdateChannel();
        return updateChannel.isDontRemindAgain(context, version);
    }

    public static void setDontRemindAgain(Context context, String version) {

        ensureUpdateChannel();
        updateChannel.setDontRemindAgain(context, version);
    }


    public static void notifyCancelUpdate() {
        LogUtils.d("通知取消更新");
        // The stored callback is cleared before it is called, so it runs at most once.
        OnUpdateStateCallback callback = updateStateCallback;
        updateStateCallback = null;
        if (callback != null) callback.onNoUpdateOrUpdateCancel();
    }

}
