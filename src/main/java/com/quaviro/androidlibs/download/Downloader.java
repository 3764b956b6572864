/*
 * Downloads an update APK through the system DownloadManager and opens the package installer when
 * it finishes. The ID, URL, file name and version of the latest download are saved through DBUtil.
 * A new instance for the same URL and version therefore resumes reporting that download's
 * progress. A ContentObserver on the downloads provider queries bytes and status and posts them to
 * a main-looper Handler that feeds callbackByStatus, and an ACTION_DOWNLOAD_COMPLETE receiver
 * handles completion. A DownloadListener must be set before progress or start events arrive,
 * because most callbacks call it without a null check.
 */
package com.quaviro.androidlibs.download;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quaviro.androidlibs.SimpleWidgets;
import com.quaviro.androidlibs.sqpermissions.GroupPermissionsResult;
import com.quaviro.androidlibs.sqpermissions.OnGroupPermissionsRequestListener;
import com.quaviro.androidlibs.sqpermissions.SQPermissions;
import com.quaviro.sdk.common.FileProviderUtils;
import com.quaviro.sdk.common.LogUtils;
import com.quaviro.sdk.common.NetworkUtils;
import com.quaviro.sdk.common.ToastUtils;

import java.io.File;

public class Downloader {

    /**
     * Request code passed to SQPermissions when asking for storage access before a download.
     */
    private static final int PERMISSION_REQUEST_CODE_DOWNLOAD_STORE = 199;

    /**
     * Registered with notifyForDescendants set, so a change to any single download row triggers
     * onChange.
     */
    public static final Uri CONTENT_URI =
            Uri.parse("content://downloads/my_downloads");

    private Context context;
    private DownloadListener downloadListener;
    // 数据库存储相关key名称
    private String DB_DOWNLOAD = "sdk_sq_db_download";
    /**
     * These keys describe the most recently enqueued download. realDown writes them together, and
     * the constructor and installApk read them back.
     */
    private String KEY_DOWNLOAD_ID = "sdk_sq_key_downloadId";
    private String KEY_DOWNLOAD_URL = "sdk_sq_key_download_url";
    private String KEY_DOWNLOAD_NAME = "sdk_sq_key_download_name";
    private String KEY_DOWNLOAD_VERSION = "sdk_sq_key_download_version";
    // 升级文件名称
    private String download_file_name = "sdk_sq_update_temp.apk";
    // 下载地址
    private String downloadUrl;
    // 下载更新版本
    private String downloadVersion;
    // 下载状态
    private int downloadStatus = DownloadManager.STATUS_PENDING;
    // 下载类型
    private int downloadType = 1;
    // 是否正在下载
    private boolean isDownloading = false;
    // 是否下载完成
    private boolean isComplete = false;
    // downloadManagerPro是对系统downloadManager的封装
    private DownloadManagerPro downloadManagerPro;
    /**
     * Doubles as the registration flag: non-null means the receiver and observer are both
     * registered.
     */
    private DownloadChangeObserver downloadObserver;
    private DownloadManager downloadmanager = null;
    // 下载进度计数
    private long downloadSize;
    /**
     * The last byte counts reported; onUpdate fires only when the downloaded count changes.
     */
    private long totalSize;
    // 下载id
    private long downloadId = 0;

    // 广播监听下载完成
    private final BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields 0, which the check below rejects.
            long downloadedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            Log.e("downloader", "下载完成：" + downloadedId + ",action:" + intent.getAction());
            // Matching against downloadId ignores completions of any other download.
            if (downloadedId > 0 && downloadedId == downloadId) {
                // The status is re-queried because the completion broadcast is also sent for
                // failed downloads.
                int status = downloadManagerPro.getStatusById(downloadedId);
                // Without a listener, neither the state flags nor the installer are touched.
                if (downloadListener != null) {
                    Boolean isFinished = (status == DownloadManager.STATUS_SUCCESSFUL) ? true : false;
                    if (isFinished) {
                        downloadStatus = DownloadManager.STATUS_SUCCESSFUL;
                        downloadListener.onComplete();
                        installApk();
                    } else {
                        // Failure resets to PENDING, so the next down() starts a fresh download
                        // instead of trying to install.
                        downloadStatus = DownloadManager.STATUS_PENDING;
                        downloadListener.onError();
                    }
                    isComplete = isFinished;
                    isDownloading = false;
                }
            }
        }

    };

    /**
     * 更新视图的Handler
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Fields set in updateView: arg1 is the downloaded byte count, arg2 the total, and obj
            // the boxed status.
            long downloadSize = msg.arg1;
            long totalSize = msg.arg2;
            Integer status = (Integer) msg.obj;
            LogUtils.d("downloadSize:" + downloadSize + ",totalSize:" + totalSize + ",status:" + status);
            callbackByStatus(status, downloadSize, totalSize);
        }

    };

    /**
     * The saved download ID must be loaded before updateView, which does nothing while downloadId
     * is 0.
     */
    public Downloader(Context context, String downloadUrl, String downloadVersion) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.downloadVersion = downloadVersion;
        downloadmanager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadmanager);

        // 读取上次的下载id，同一下载则刷新进度
        downloadId = DBUtil.getLong(context, DB_DOWNLOAD, KEY_DOWNLOAD_ID);
        // Progress of the earlier download is pulled only when both the saved URL and the saved
        // version match the ones passed in.
        if (isSameDownloadUrl(downloadUrl) && isSameUpdateVersion(downloadVersion)) {
            updateView();
        }
        registerObserver();
    }

    private final static String DOWNLOAD_LOG_TAG = "downloader";

    /**
     * 下载进度查询
     *
     * @param downloadStatus 下载状态
     * @param downloadSize   已下载size
     * @param totalSize      总size
     */
    public void callbackByStatus(
                                 int downloadStatus,
                                 long downloadSize,
                                 long totalSize
    ) {
        // A zero status is ignored while idle or already failed. Otherwise it counts as a failure:
        // a status of RUNNING followed by 0 shows the toast, becomes FAILED, and removes the
        // download.
        if (downloadStatus == 0) {
            if (this.downloadStatus == DownloadManager.STATUS_PENDING
                    || this.downloadStatus == DownloadManager.STATUS_FAILED) {
                return;
            }
            //更新文件被异常删除......或者其他情况
            ToastUtils.showToast("更新文件已被删除。");
            downloadStatus = DownloadManager.STATUS_FAILED;
        }
        // Recorded before dispatch so the next zero-status check sees the new state.
        this.downloadStatus = downloadStatus;
        switch (downloadStatus) {
            case DownloadManager.STATUS_PENDING:
                Log.v(DOWNLOAD_LOG_TAG, "STATUS_PENDING");
                break;
            case DownloadManager.STATUS_PAUSED:
                Log.v(DOWNLOAD_LOG_TAG, "STATUS_PAUSED");
                downloadListener.onPause();
                break;
            case DownloadManager.STATUS_RUNNING:
                Log.v(DOWNLOAD_LOG_TAG, "STATUS_RUNNING");
                // Repeated change notifications without new bytes do not re-notify the listener.
                if (this.downloadSize != downloadSize) {
                    this.downloadSize = downloadSize;
                    this.totalSize = totalSize;
                    downloadListener.onUpdate(downloadSize, totalSize);
                }
                break;
            // This path reports completion but does not install; the completion receiver may also
            // call onComplete for the same download.
            case DownloadManager.STATUS_SUCCESSFUL:
                Log.v(DOWNLOAD_LOG_TAG, "下载完成");
                isComplete = true;
                isDownloading = false;
                downloadListener.onComplete();
                break;
            case DownloadManager.STATUS_FAILED:
                //下载失败
                //清除已下载的内容
                Log.v(DOWNLOAD_LOG_TAG, "STATUS_FAILED");
                // remove() deletes both the download entry and its partial file.
                downloadmanager.remove(downloadId);
                isComplete = false;
                isDownloading = false;
                downloadListener.onError();
                break;
        }
    }

    /**
     * Either reinstalls a finished download or starts a new one, asking for confirmation on any
     * network type other than 1.
     */
    public void down() {
        LogUtils.d("call down(), downloadStatus:" + downloadStatus + ", isComplete:" + isComplete);
        // When the status is SUCCESSFUL but isComplete is false, nothing is started and only the
        // listeners are re-registered.
        if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
            // 已下载完成，直接安装
            if (isComplete) {
                download_file_name = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_NAME);
                LogUtils.d("download file:" + download_file_name);
                installApk();
                return;
            }
        } else {
            // 非wifi网络下先询问用户
            if (NetworkUtils.getSimpleNetWorkType(context) != 1) {
                SimpleWidgets.ShowConfirmDialogParams params = new SimpleWidgets.ShowConfirmDialogParams("当前处于移动网络，下载将耗费流量\n是否继续下载？");
                params.cancelLabel = "取消";
                params.title = "温馨提示";
                params.content = "当前处于移动网络，下载将耗费流量\n是否继续下载？";
                params.okLabel = "确定";
                // realDown runs only on confirmation; cancelling leaves all state unchanged.
                SimpleWidgets.getInstance().showConfirm(params, result -> {
                    if (result.isOk) {
                        realDown();
                    }
                });
            } else {
                realDown();
            }
        }
        // registerObserver returns early when already registered, so this call only re-attaches
        // listeners after unregisterObserver.
        registerObserver();
    }

    /**
     * Checks permission first, then enqueues the download and records it.
     */
    public void realDown() {

        if (!SQPermissions.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 没有写存储的权限，先申请
            SQPermissions.requestStoragePermissions(context, Downloader.PERMISSION_REQUEST_CODE_DOWNLOAD_STORE, new OnGroupPermissionsRequestListener() {
                @Override
                public void onGroupPermissionsRequestResult(GroupPermissionsResult result) {
                    // Only the first permission result is read. A grant re-enters realDown, and
                    // any value other than 0 or -1 does nothing.
                    int flag = result.results[0];
                    switch (flag) {
                        case 0:
                            // 已授权
                            realDown();
                            break;

                        case -1:
                            // 拒绝
                            ToastUtils.showToast("请前往手机-设置中开启存储权限。");
                            break;
                    }
                }
            });
            return;
        }

        // Prevents a second enqueue while one download is still tracked as running.
        if (isDownloading) {
            ToastUtils.showToast("下载更新中，请耐心等待。");
            return;
        }
        // 开启下载
        Uri uri = Uri.parse(downloadUrl);
        // 设置下载的路径
        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).mkdir();
        // A timestamped name such as <package>_<millis>.apk gives each download its own file;
        // installApk finds it through the saved name.
        download_file_name = context.getPackageName() + "_" + System.currentTimeMillis() + ".apk";
        LogUtils.d("开始下载操作:" + download_file_name);
        // Called before the request is enqueued.
        downloadListener.onStart();
        // 创建请求
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // Saves into the app-specific external Downloads directory, the same directory installApk
        // reads from.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, download_file_name);

        // 加入下载队列
        downloadId = downloadmanager.enqueue(request);
        // Persisted right after enqueue so a later instance can restore the ID and file name.
        DBUtil.setLong(context, DB_DOWNLOAD, KEY_DOWNLOAD_ID, downloadId);
        DBUtil.setString(context, DB_DOWNLOAD, KEY_DOWNLOAD_URL, downloadUrl);
        DBUtil.setString(context, DB_DOWNLOAD, KEY_DOWNLOAD_NAME, download_file_name);
        DBUtil.setString(context, DB_DOWNLOAD, KEY_DOWNLOAD_VERSION, downloadVersion);
        isDownloading = true;
    }


    void registerObserver() {
        // Registered once: down() calls this again, and a second registration would deliver each
        // completion twice (and start the installer twice).
        if (downloadObserver != null) return;
        // 注册下载成功广播
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on the application context, and unregisterObserver uses the same context to
        // remove it.
        context.getApplicationContext().registerReceiver(downloadCompleteReceiver, intFilter);
        // 注册一个ContentObserver来监听下载进度
        downloadObserver = new DownloadChangeObserver(null);
        context.getContentResolver().registerContentObserver(CONTENT_URI, true,
                downloadObserver);
    }

    /**
     * Undoes registerObserver; the receiver and observer would otherwise keep this instance alive
     * after its dialog is gone.
     */
    void unregisterObserver() {
        // Calling this twice, or before registering, does nothing.
        if (downloadObserver == null) return;
        context.getApplicationContext().unregisterReceiver(downloadCompleteReceiver);
        context.getContentResolver().unregisterContentObserver(downloadObserver);
        downloadObserver = null;
    }

    /**
     * 下载内容变化监听
     */
    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateView();
        }
    }


    /**
     * 更新视图
     */
    public void updateView() {
        // Without a recorded download there is nothing to query.
        if (downloadId <= 0) return;
        // Index 0 holds the downloaded bytes, index 1 the total bytes, and index 2 the status.
        int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0],
                bytesAndStatus[1], bytesAndStatus[2]));
    }


    /**
     * 下载监听件相关
     *
     * @param downloadListener
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }


    /**
     * 判断上次下载的更新包版本是否和本次要下载的相同
     */
    private boolean isSameUpdateVersion(String downloadVersion) {
        // Compares against the version saved by the last realDown.
        String lastVersion = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_VERSION);
        boolean sameVersion = lastVersion.equals(downloadVersion);
        LogUtils.d("[downloader] isSameUpdateVersion:" + sameVersion + "\n ,lastUrl:" + lastVersion + "\n ,newUrl:" + downloadVersion);
        return sameVersion;
    }

    /**
     * 当前更新的url是否与上次下载的一致
     */
    private boolean isSameDownloadUrl(String nUrl) {
        // Compares against the URL saved by the last realDown.
        String lastUrl = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_URL);
        boolean sameUrl = lastUrl.equals(nUrl);
        LogUtils.d("[downloader] isSameDownloadUrl:" + sameUrl + "\n ,lastUrl:" + lastUrl + "\n ,newUrl:" + nUrl);
        return sameUrl;
    }

    /**
     * 更新下载地址
     *
     * @param downloadUrl
     */
    public void setDownloadUrl(String downloadUrl) {
        // Affects only the next realDown; the saved URL changes when that download is enqueued.
        this.downloadUrl = downloadUrl;
    }

    /**
     * 更新下载版本
     */
    public void setDownloadVersion(String downloadVersion) {
        this.downloadVersion = downloadVersion;
    }

    /**
     * 设置下载类型
     *
     * @param downloadType
     */
    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * 安装升级包
     */
    public void installApk() {
        // Opens the system installer for the saved APK, or starts a new download if the file is
        // gone.
        Log.i(DOWNLOAD_LOG_TAG, "start installApk");

        // Uses the saved name rather than the field, so a download enqueued by an earlier instance
        // can still be installed.
        download_file_name = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_NAME);
        String filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + download_file_name;
        File file = new File(filePath);
        LogUtils.d("[downloader] installApk filePath:" + file.getAbsolutePath());
        if (file.exists()) {
            try {
                Uri fileUri;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT > 23) {
                    fileUri = FileProviderUtils.getUriForFile(file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    fileUri = Uri.fromFile(file);
                }
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

                // FLAG_ACTIVITY_NEW_TASK lets this start even when the context is not an Activity.
                context.startActivity(intent);
            } catch (Exception e) {
                // Any failure to launch the installer only shows a toast asking the user to
                // install from the downloader.
                e.printStackTrace();
                ToastUtils.showToast("更新已完成，请打开下载器安装最新游戏包。");
            }
        } else {
            //文件已经被删除了
            Log.e(DOWNLOAD_LOG_TAG, "file not exit ! download retry! ");
            ToastUtils.showToast("文件不存在，将重新下载。");
            // Resetting the status and completion flag makes down() take its download branch,
            // which may prompt on mobile data first.
            downloadStatus = DownloadManager.STATUS_PENDING;
            isComplete = false;
            down();
        }
    }


}
