/*
 * Runs an in-app APK update flow: it shows one reusable update dialog on the top activity, keeps a
 * persisted record of the update's URL, version, content, target path and download flags, and runs
 * a download through FileDownloader into a file that has a sibling ".download" file for partial
 * bytes. The public entry points move onto the main thread, write or read that record, then call
 * showInternal, whose dialog callbacks send clicks to onUpdateClicked or onCancelClicked and from
 * there to startDownload. Download state is shared through the static dialog reference, the static
 * in-flight DownloadCall and the preference flags. When the download succeeds the dialog closes
 * and an install prompt opens on whatever activity is then on top.
 */
package com.eg.sdk.internal.network.update;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.eg.sdk.internal.EGLog;
import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.internal.dialog.ManagedDialog;
import com.eg.sdk.internal.dialog.OnDialogListener;
import com.eg.sdk.internal.network.download.DownloadCall;
import com.eg.sdk.internal.network.download.DownloadListener;
import com.eg.sdk.internal.network.download.FileDownloader;
import com.eg.sdk.internal.widget.TipDialog;
import com.eg.sdk.util.ApkInstaller;
import com.eg.sdk.util.Preferences;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * App 更新对话框辅助类（复用 EGAppUpdateDialog）
 *
 * <p>说明：
 * 1）避免重复弹窗（同一时刻最多一个 App 更新弹窗）。
 * 2）断点续传：根据 "目标文件.download" 临时文件判断是否存在下载进度；
 *    若存在进度，点击下载将从上次进度继续下载。
 * 3）下载完成后弹出安装提示。
 * 4）非强制更新：下载中点击取消仅暂停下载并保留进度；未在下载时点击取消直接关闭弹窗。
 * 5）强制更新：不允许用户取消。
 */
public final class EGAppUpdateHelper {

    /**
     * Main-thread handler that runOnUiThread uses to post work when a public entry point is called
     * from another thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // 断点续传：记录最近一次需要更新的数据（url/version/content/targetPath）及下载状态。
    static final String PREF_UPDATE_URL = "eg_update_url";
    /**
     * Keys of the persisted record. saveUpdateInfo writes all of them together and resets the
     * three state keys, so each showUpdateDialog call drops any earlier progress flags.
     */
    static final String PREF_UPDATE_VERSION_NAME = "eg_update_version_name";
    static final String PREF_UPDATE_CONTENT = "eg_update_content";
    static final String PREF_UPDATE_TARGET_PATH = "eg_update_target_path";
    /**
     * Set true when a download starts and false only on success. Pause, failure and error leave it
     * true, so a later update click or tryResumePendingUpdate treats a non-empty temp file as
     * resumable.
     */
    static final String PREF_UPDATE_DOWNLOADING = "eg_update_downloading";
    static final String PREF_UPDATE_DOWNLOADED = "eg_update_downloaded";
    /**
     * Last positive total that the downloader reported, or -1 when unknown. startDownload reads it
     * to show a percentage before the downloader's first callback.
     */
    static final String PREF_UPDATE_TOTAL_BYTES = "eg_update_total_bytes";

    /**
     * In-memory snapshot of the persisted record. Only readUpdateInfo fills it and only
     * tryResumePendingUpdate reads it.
     */
    private static final class UpdateInfo {
        String url;
        String versionName;
        String content;
        String targetPath;
        boolean downloading;
        boolean downloaded;
    }

    /**
     * 当前显示的对话框引用（仅主线程访问）。
     */
    private static volatile WeakReference<EGAppUpdateDialog> sDialogRef;

    /**
     * 当前下载任务（用于实现取消/继续）。
     */
    private static volatile DownloadCall sDownloadCall;

    private EGAppUpdateHelper() {

    }

    /**
     * 显示更新对话框（每次都刷新弹窗 UI 信息，但不会重复弹出新弹窗）。
     *
     * @param apkUrl    APK 下载地址
     * @param version   版本号（例如 2.4.1）
     * @param content   更新内容
     * @param forceFlag 是否强制更新
     */
    public static void showUpdateDialog(String version, String content, String apkUrl, boolean forceFlag) {
        // All the work runs on the main thread. When called from the main thread it runs at once;
        // otherwise it is posted, and the method returns before the dialog appears.
        runOnUiThread(() -> {
            Activity activity = EGSdkCore.get().getTopActivity();
            if (!isActivityAvailable(activity)) {
                EGLog.w("EGAppUpdateHelper:activity not available");
                return;
            }
            // This check comes after the activity check, and both return before anything is
            // persisted.
            if (TextUtils.isEmpty(apkUrl)) {
                EGLog.w("EGAppUpdateHelper:apkUrl is empty");
                return;
            }

            // 记录下载地址等数据，便于后续断点续传。
            File targetFile = getTargetApkFile(EGSdkCore.get().getAppContext(), version);
            saveUpdateInfo(prefs(), apkUrl, version, content, targetFile);

            showInternal(activity, version, content, apkUrl, targetFile, forceFlag);
        });
    }

    /**
     * 尝试继续上次下载（断点续传）。
     *
     * @param forceFlag 是否强制更新
     */
    public static void tryResumePendingUpdate(boolean forceFlag) {
        // Intended to restore an unfinished update. It shows a dialog only when the record points
        // at a finished APK or at a download that was in progress; otherwise it does nothing.
        runOnUiThread(() -> {
            Activity activity = EGSdkCore.get().getTopActivity();
            if (!isActivityAvailable(activity)) {
                return;
            }

            Preferences pref = prefs();
            UpdateInfo info = readUpdateInfo(pref);
            // readUpdateInfo returns null only when the preferences object is null. A
            // never-written or cleared record is rejected here because its URL or path is empty.
            if (info == null || TextUtils.isEmpty(info.url) || TextUtils.isEmpty(info.targetPath)) {
                return;
            }

            File apkFile = new File(info.targetPath);
            File tempFile = new File(info.targetPath + ".download");
            // A non-empty APK at the target path overrides the flags: the flags are corrected to
            // downloaded and the dialog opens without downloading, and its update button then
            // leads straight to the install prompt.
            if (hasDownloadedApk(apkFile)) {
                // 已下载完成：只需要弹窗。
                setDownloading(pref, false);
                setDownloaded(pref, true);
                showInternal(activity, info.versionName, info.content, info.url, apkFile, forceFlag);
                return;
            }

            if (info.downloaded && apkFile.exists() && apkFile.length() > 0) {
                // 已标记下载完成：同样走“仅弹窗”路径。
                showInternal(activity, info.versionName, info.content, info.url, apkFile, forceFlag);
                return;
            }

            // Example: the flag is false but a 5 MB temp file exists, so wasDownloading is true.
            // If the flag is true and no temp file exists, it is also true and the download starts
            // from zero. An empty temp file with the flag false still passes the next check, with
            // wasDownloading false.
            boolean hasTemp = tempFile.exists() && tempFile.length() > 0;
            boolean wasDownloading = info.downloading || hasTemp;
            if (!wasDownloading && !tempFile.exists()) {
                // 没有未完成的下载，避免启动不必要弹窗
                return;
            }

            // The download starts immediately, with no click needed. wasDownloading only chooses
            // the resume wording for the button and the status text.
            EGAppUpdateDialog dialog = showInternal(activity, info.versionName, info.content, info.url, apkFile, forceFlag);
            startDownload(dialog, info.url, apkFile, wasDownloading, forceFlag);
        });
    }

    /**
     * 返回本地已下载完成的 APK 文件（如果存在）。
     *
     * <p>说明：仅返回“下载完成状态 + 文件存在”的 APK，可用于外部在需要时再触发安装。
     */
    public static File getDownloadedApk() {
        // Both the downloaded flag and a non-empty file are required, so a file left behind after
        // the record was reset gives null. Unlike isDownloaded, this method never repairs the
        // flags from the file.
        Preferences pref = prefs();
        if (!pref.readBoolean(PREF_UPDATE_DOWNLOADED)) {
            return null;
        }
        String targetPath = pref.readString(PREF_UPDATE_TARGET_PATH);
        if (TextUtils.isEmpty(targetPath)) {
            return null;
        }
        File apkFile = new File(targetPath);
        return (apkFile.exists() && apkFile.length() > 0) ? apkFile : null;
    }

    // 内部方法（需在主线程调用），显示版本更新弹窗。
    private static EGAppUpdateDialog showInternal(Activity activity, String version, String content, String apkUrl, File apkFile, boolean forceFlag) {
        // The dialog is reused only while it is still showing on the same activity. In that case
        // every callback is bound again, so clicks use the new URL, file and force flag rather
        // than the values the earlier lambdas captured.
        EGAppUpdateDialog dialog = sDialogRef == null ? null : sDialogRef.get();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            // 复用同一弹窗时，也要刷新内容（避免内容变更但 UI 不更新）。
            dialog.updateContent(version, content);
            dialog.setForceUpdate(forceFlag);
            dialog.setOnCancelAction(() -> onCancelClicked(dialog, apkUrl, apkFile, forceFlag));
            dialog.setIsDownloadedProvider(() -> isDownloaded(apkFile));
            dialog.setOnUpdateAction(() -> onUpdateClicked(dialog, apkUrl, apkFile, forceFlag));
            return dialog;
        }
        // A dialog still showing on a different activity is dismissed before the new one is
        // created, so at most one stays visible.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        EGAppUpdateDialog newDialog = new EGAppUpdateDialog(activity);
        // A weak reference, so this static field does not by itself keep the dialog, or its
        // activity, reachable.
        sDialogRef = new WeakReference<>(newDialog);

        newDialog.setForceUpdate(forceFlag);
        // Forced updates pass null instead of a cancel label.
        if (forceFlag) {
            newDialog.setButtonText(null, "\u7acb\u5373\u4e0b\u8f7d");
        } else {
            newDialog.setButtonText("\u53d6\u6d88", "\u7acb\u5373\u4e0b\u8f7d");
        }

        newDialog.setOnCancelAction(() -> onCancelClicked(newDialog, apkUrl, apkFile, forceFlag));
        newDialog.setIsDownloadedProvider(() -> isDownloaded(apkFile));
        newDialog.setOnUpdateAction(() -> onUpdateClicked(newDialog, apkUrl, apkFile, forceFlag));
        newDialog.updateContent(version, content);
        newDialog.show();
        return newDialog;
    }

    private static void runOnUiThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * Rejects a null, finishing or destroyed activity, since a dialog needs a live activity window
     * to attach to.
     */
    private static boolean isActivityAvailable(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return !activity.isDestroyed();
    }

    // 根据版本号生成目标 APK 文件（优先使用 App 专属外部存储目录）。
    private static File getTargetApkFile(Context context, String version) {
        // Example: the version " 2.4.1 beta" is trimmed and sanitised to "2.4.1_beta", giving
        // update-2.4.1_beta.apk. A null or blank version gives update.apk, so all such versions
        // share one file.
        File dir = getUpdateDir(context);
        ensureDir(dir);
        String versionName = safeFileNamePart(version);
        if (TextUtils.isEmpty(versionName)) {
            return new File(dir, "update.apk");
        }
        return new File(dir, "update-" + versionName + ".apk");
    }

    private static void exitApp() {
        try {
            Activity activity = EGSdkCore.get().getTopActivity();
            if (activity != null) {
                // 结束当前 task 中的 Activity。
                activity.finishAffinity();
            }
        } catch (Throwable e) {
            EGLog.e(e, "EGAppUpdateHelper:exitApp");
        }

        // 终止进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Clicks on a dialog that is no longer showing are ignored. An APK already on disk goes
     * straight to the install prompt instead of being downloaded again.
     */
    private static void onUpdateClicked(EGAppUpdateDialog dialog, String apkUrl, File apkFile, boolean forceFlag) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        if (hasDownloadedApk(apkFile)) {
            handleDownloadSuccess(dialog, apkFile);
            return;
        }

        // In forced mode resume is always false, so the button keeps the start label; only the
        // status text shows the size of an existing temp file.
        if (forceFlag) {
            // 强制更新：点击后直接开始下载，并在弹窗内展示百分比（新下载/继续下载都会弹“是否安装”）。
            startDownload(dialog, apkUrl, apkFile, false, true);
            return;
        }

        Preferences pref = prefs();
        // In non-forced mode resume needs both the downloading flag and a non-empty temp file. For
        // example, after pausing at 3 MB both hold, so the resume label is used.
        boolean resume = pref.readBoolean(PREF_UPDATE_DOWNLOADING);
        File tempFile = tempFile(apkFile);
        boolean hasTemp = resume && tempFile != null && tempFile.exists() && tempFile.length() > 0;
        startDownload(dialog, apkUrl, apkFile, hasTemp, false);
    }

    private static void onCancelClicked(EGAppUpdateDialog dialog, String apkUrl, File apkFile, boolean forceFlag) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        if (forceFlag) {
            // 强制更新不允许取消
            return;
        }

        boolean resume = prefs().readBoolean(PREF_UPDATE_DOWNLOADING);
        File tempFile = tempFile(apkFile);
        boolean hasTemp = tempFile != null && tempFile.exists() && tempFile.length() > 0;

        // The field is cleared before cancel(), so a second click, or the in-flight check in
        // startDownload, already sees no running download.
        if (sDownloadCall != null) {
            // 下载中且用户可取消：只取消下载，不清任何记录。
            DownloadCall call = sDownloadCall;
            sDownloadCall = null;
            call.cancel();

            // The dialog stays open in paused mode with confirm enabled, so the next update click
            // resumes through onUpdateClicked.
            enterPausedMode(dialog, "\u5df2\u6682\u505c\uff0c\u70b9\u51fb\u7ee7\u7eed\u4e0b\u8f7d");
            return;
        }

        // Neither dismiss path clears the record or the temp file, so tryResumePendingUpdate can
        // pick the download up later.
        if (resume && hasTemp) {
            // 有下载进度但当前没下载：点击取消直接退场（不清记录）。
            dialog.dismiss();
            return;
        }

        // 未开始下载：直接退场
        dialog.dismiss();
    }

    /**
     * The order of the guards matters. A finished APK goes to the install prompt before the
     * in-flight check, and the in-flight check stops a second FileDownloader call while one is
     * running.
     */
    private static void startDownload(EGAppUpdateDialog dialog, String apkUrl, File apkFile, boolean resume, boolean forceFlag) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        if (TextUtils.isEmpty(apkUrl) || apkFile == null) {
            return;
        }

        if (hasDownloadedApk(apkFile)) {
            handleDownloadSuccess(dialog, apkFile);
            return;
        }

        if (sDownloadCall != null) {
            // 已经在下载中，避免重复。
            return;
        }

        Preferences pref = prefs();
        File tempFile = tempFile(apkFile);
        // The progress shown before the first callback comes from the temp file's length and the
        // stored total. For example, 2,621,440 of 10,485,760 bytes shows 25% with 2MB/10MB.
        long downloaded = tempFile.exists() ? tempFile.length() : 0L;
        long totalBytes = pref.readLong(PREF_UPDATE_TOTAL_BYTES, -1L);

        // Cancel stays enabled only for non-forced updates. Confirm is disabled while downloading
        // and is enabled again by enterPausedMode on pause, failure or error.
        dialog.setProgressVisible(true);
        dialog.setCancelEnabled(true);
        dialog.setConfirmEnabled(false);
        if (forceFlag) {
            dialog.setCancelEnabled(false);
            dialog.setButtonText(null, resume ? "\u7ee7\u7eed\u4e0b\u8f7d" : "\u7acb\u5373\u4e0b\u8f7d");
        } else {
            dialog.setButtonText("\u53d6\u6d88", resume ? "\u7ee7\u7eed\u4e0b\u8f7d" : "\u7acb\u5373\u4e0b\u8f7d");
        }

        if (downloaded > 0 && totalBytes > 0) {
            updateProgressUi(dialog, downloaded, totalBytes, true);
        } else if (downloaded > 0) {
            dialog.updateProgress(dialog.getProgressPercent(), "\u5df2\u4e0b\u8f7d\uff08" + formatSize(downloaded) + "\uff09");
        } else {
            dialog.updateProgress(dialog.getProgressPercent(), resume ? "\u7eed\u4f20\u4e2d" : "\u4e0b\u8f7d\u4e2d");
        }

        // The flags are written before the download call, so the record marks the download as in
        // progress even if the process ends mid-download.
        setDownloading(pref, true);
        setDownloaded(pref, false);

        // The returned call is kept so onCancelClicked can cancel it. The listener captures this
        // dialog instance, and every UI update below targets it.
        sDownloadCall = FileDownloader.download(apkUrl, apkFile, true, new DownloadListener() {

            @Override
            public void onStart(File file, long downloadedBytes, long totalBytes, boolean continueDownload) {
                updateProgressUi(dialog, downloadedBytes, totalBytes, continueDownload);
            }

            @Override
            public void onProgress(File file, long downloadedBytes, long totalBytes) {
                updateProgressUi(dialog, downloadedBytes, totalBytes, false);
            }

            @Override
            public void onSuccess(File file) {
                // The install prompt goes to the current top activity, which may not be the
                // activity that owned the dialog.
                Preferences pref = prefs();
                setDownloading(pref, false);
                setDownloaded(pref, true);

                dialog.updateProgress(100, "\u4e0b\u8f7d\u5b8c\u6210");
                dialog.dismiss();

                Activity activity = EGSdkCore.get().getTopActivity();
                if (activity != null) {
                    showInstallPrompt(activity, file);
                }
            }

            @Override
            public void onFailure(int code, String body) {
                // The downloading flag stays set here, so a later confirm click passes resume
                // whenever the temp file has data.
                setDownloaded(prefs(), false);
                enterPausedMode(dialog, buildFailText(code, body));
            }

            @Override
            public void onError(Throwable error) {
                setDownloaded(prefs(), false);
                // A null error or message gives code -1 and no body, which buildFailText turns
                // into the plain failure text.
                enterPausedMode(dialog, buildFailText(-1, error == null ? null : error.getMessage()));
            }

            @Override
            public void onComplete() {
                // Clearing the field here lets the next startDownload proceed; until then, its
                // in-flight guard returns early.
                sDownloadCall = null;
            }
        });
    }

    /**
     * Used for user pause, HTTP failure and error. The bar keeps its last percent, both buttons
     * are enabled, and the labels change so confirm resumes through onUpdateClicked. In forced
     * mode the enabled cancel button still does nothing, because onCancelClicked ignores it.
     */
    private static void enterPausedMode(EGAppUpdateDialog dialog, String text) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        dialog.setProgressVisible(true);
        dialog.setCancelEnabled(true);
        dialog.setConfirmEnabled(true);
        dialog.setButtonText("\u9000\u51fa\u66f4\u65b0", "\u7ee7\u7eed\u4e0b\u8f7d");
        dialog.updateProgress(dialog.getProgressPercent(), text);
    }

    private static void updateProgressUi(EGAppUpdateDialog dialog, long downloadedBytes, long totalBytes, boolean continueDownload) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // Any positive total is saved, so a later resume can show a percentage before the
        // downloader reports again.
        if (totalBytes > 0) {
            prefs().write(PREF_UPDATE_TOTAL_BYTES, totalBytes);
        }

        int percent = 0;
        if (totalBytes > 0) {
            // Multiplying before dividing keeps integer precision, and min caps the value at 100
            // if the bytes exceed the reported total. Example: 7,340,032 of 10,485,760 bytes gives
            // 70.
            percent = (int) Math.min(100, downloadedBytes * 100L / totalBytes);
        }

        String prefix = continueDownload ? "\u7eed\u4f20\u4e2d" : "\u4e0b\u8f7d\u4e2d";
        if (totalBytes > 0) {
            dialog.updateProgress(percent, prefix + " " + percent + "%\uff08" + formatSize(downloadedBytes) + "/" + formatSize(totalBytes) + "\uff09");
        } else {
            // With an unknown total (zero or negative) the bar stays at 0 and only the downloaded
            // size is shown.
            dialog.updateProgress(percent, prefix + "\uff08" + formatSize(downloadedBytes) + "\uff09");
        }
    }

    private static void showInstallPrompt(Activity activity, File file) {
        if (activity == null || file == null) {
            return;
        }
        // The negative button only dismisses. The positive button hands the file to ApkInstaller
        // and does not dismiss the prompt here.
        TipDialog.builder(false)
                .title("下载完成")
                .message("是否安装更新？")
                .negativeButtonText("稍后")
                .positiveButtonText("安装")
                .listener(new OnDialogListener() {
                    @Override
                    public void onClickNegative(ManagedDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onClickPositive(ManagedDialog dialog) {
                        ApkInstaller.installApk(activity, file);
                    }
                })
                .show();
    }

    /**
     * A non-empty body takes priority over the code. Without a body, a positive code is appended;
     * zero, or the -1 from onError, gives the bare failure text.
     */
    private static String buildFailText(int code, String body) {
        boolean hasBody = !TextUtils.isEmpty(body);
        if (hasBody) {
            return "\u4e0b\u8f7d\u5931\u8d25\uff1a" + body;
        }
        return code > 0 ? "\u4e0b\u8f7d\u5931\u8d25\uff08" + code + "\uff09" : "\u4e0b\u8f7d\u5931\u8d25";
    }

    /**
     * Passed to the dialog as its downloaded check. As a side effect, finding a non-empty APK
     * rewrites the flags to downloaded. The flag branch below needs the same file conditions, so
     * the result is true exactly when the file exists and is not empty.
     */
    private static boolean isDownloaded(File apkFile) {
        Preferences pref = prefs();
        if (hasDownloadedApk(apkFile)) {
            setDownloading(pref, false);
            setDownloaded(pref, true);
            return true;
        }

        boolean downloaded = pref.readBoolean(PREF_UPDATE_DOWNLOADED);
        if (!downloaded) {
            return false;
        }
        if (apkFile == null) {
            return false;
        }
        return apkFile.exists() && apkFile.length() > 0;
    }

    /**
     * Checks only that the file exists and is not empty; it does not compare the size with the
     * stored total.
     */
    private static boolean hasDownloadedApk(File apkFile) {
        return apkFile != null && apkFile.exists() && apkFile.length() > 0;
    }

    /**
     * Reaches the same end state as the listener's onSuccess, but is used when the APK is already
     * on disk before any download.
     */
    private static void handleDownloadSuccess(EGAppUpdateDialog dialog, File apkFile) {
        Preferences pref = prefs();
        setDownloading(pref, false);
        setDownloaded(pref, true);

        if (dialog != null && dialog.isShowing()) {
            dialog.updateProgress(100, "\u4e0b\u8f7d\u5b8c\u6210");
            dialog.dismiss();
        }

        Activity activity = EGSdkCore.get().getTopActivity();
        if (activity != null) {
            showInstallPrompt(activity, apkFile);
        }
    }

    private static void clearUpdateState(File apkFile) {
        Preferences pref = prefs();
        saveUpdateInfo(pref, null, null, null, null);

        if (apkFile != null) {
            File temp = new File(apkFile.getAbsolutePath() + ".download");
            if (temp.exists()) {
                //noinspection ResultOfMethodCallIgnored
                temp.delete();
            }
            if (apkFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                apkFile.delete();
            }
        }
        if (sDownloadCall != null) {
            sDownloadCall.cancel();
            sDownloadCall = null;
        }
    }

    /**
     * Every step uses integer division, so sizes are truncated: 1,572,864 bytes is 1536 KB, shown
     * as 1MB. Negative input gives 0B.
     */
    private static String formatSize(long bytes) {
        if (bytes < 0) {
            return "0B";
        }
        if (bytes < 1024) {
            return bytes + "B";
        }
        long kb = bytes / 1024;
        if (kb < 1024) {
            return kb + "KB";
        }
        long mb = kb / 1024;
        if (mb < 1024) {
            return mb + "MB";
        }
        long gb = mb / 1024;
        return gb + "GB";
    }

    /**
     * Tries the app's external downloads directory, then the external cache, then the internal
     * cache, each with an eg_update subfolder. With no context the result is a relative path.
     */
    private static File getUpdateDir(Context context) {
        if (context == null) {
            return new File("eg_update");
        }
        File filesDownloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (filesDownloads != null) {
            return new File(filesDownloads, "eg_update");
        }
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null) {
            return new File(externalCache, "eg_update");
        }
        return new File(context.getCacheDir(), "eg_update");
    }

    /**
     * Each character outside ASCII letters, digits, dot, underscore and hyphen becomes one
     * underscore, so the length is kept. Null or blank input returns null.
     */
    private static String safeFileNamePart(String input) {
        if (input == null) {
            return null;
        }
        String trimmed = input.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder(trimmed.length());
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9')
                    || c == '.'
                    || c == '_'
                    || c == '-';
            sb.append(ok ? c : '_');
        }
        return sb.toString();
    }

    /**
     * The result of mkdirs and any exception are ignored, so callers get their File path even if
     * the directory could not be created.
     */
    private static void ensureDir(File dir) {
        if (dir == null) {
            return;
        }
        if (!dir.exists()) {
            try {
                //noinspection ResultOfMethodCallIgnored
                dir.mkdirs();
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Every flag and record read or write in this class goes through the SDK core's update
     * preferences.
     */
    private static Preferences prefs() {
        return EGSdkCore.get().getUpdatePrefers();
    }

    /**
     * Uses the same naming as the temp file built inline in tryResumePendingUpdate and
     * clearUpdateState: the APK's absolute path plus ".download".
     */
    private static File tempFile(File apkFile) {
        return apkFile == null ? null : new File(apkFile.getAbsolutePath() + ".download");
    }

    private static void setDownloading(Preferences pref, boolean value) {
        if (pref != null) {
            pref.write(PREF_UPDATE_DOWNLOADING, value);
        }
    }

    private static void setDownloaded(Preferences pref, boolean value) {
        if (pref != null) {
            pref.write(PREF_UPDATE_DOWNLOADED, value);
        }
    }

    /**
     * Writes the whole record at once and resets downloading, downloaded and total to false, false
     * and -1, so the stored URL always starts from a fresh state.
     */
    private static void saveUpdateInfo(Preferences pref, String url, String versionName, String content, File targetFile) {
        if (pref == null) {
            return;
        }
        pref.write(PREF_UPDATE_URL, url);
        pref.write(PREF_UPDATE_VERSION_NAME, versionName);
        pref.write(PREF_UPDATE_CONTENT, content);
        pref.write(PREF_UPDATE_TARGET_PATH, targetFile == null ? null : targetFile.getAbsolutePath());
        pref.write(PREF_UPDATE_DOWNLOADING, false);
        pref.write(PREF_UPDATE_DOWNLOADED, false);
        pref.write(PREF_UPDATE_TOTAL_BYTES, -1L);
    }

    /**
     * Fills every field from preferences. The caller uses the record only when url and targetPath
     * are non-empty.
     */
    private static UpdateInfo readUpdateInfo(Preferences pref) {
        if (pref == null) {
            return null;
        }
        UpdateInfo info = new UpdateInfo();
        info.url = pref.readString(PREF_UPDATE_URL);
        info.versionName = pref.readString(PREF_UPDATE_VERSION_NAME);
        info.content = pref.readString(PREF_UPDATE_CONTENT);
        info.targetPath = pref.readString(PREF_UPDATE_TARGET_PATH);
        info.downloading = pref.readBoolean(PREF_UPDATE_DOWNLOADING);
        info.downloaded = pref.readBoolean(PREF_UPDATE_DOWNLOADED);
        return info;
    }
}
