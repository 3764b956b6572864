/*
 * Update dialog that shows the update message and then either downloads the update inside the app
 * through a Downloader with a progress bar, or sends the URL to a browser. onCreate inflates the
 * views, applies the config and picks the starting state from the download way. From then on every
 * display change goes through handleState, which switches among the init, downloading and finished
 * panels. The Downloader listener drives those states and shares mProgress with handleState, and
 * its observer is registered in onStart and removed in onStop. A forced update hides the close
 * button, and closing the dialog tells UpdateManager so that a waiting state callback runs.
 */
package com.quaviro.androidlibs.download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviro.androidlibs.download.model.UpdateConfig;
import com.quaviro.sdk.common.LogUtils;
import com.quaviro.sdk.common.ToastUtils;

public class SQUpdateDialog extends BaseDialog implements View.OnClickListener {

    private UpdateConfig updateConfig;
    private TextView title;
    private TextView msgView;
    private Button updateBtn;
    private TextView updateByBrowserViewText;
    private View closeBtn;
    private View rootView;
    private Downloader downloader;
    private Context mContext;
    /**
     * Download percentage, normally 0 to 100, written by the download listener and by update
     * clicks, and read by handleState.
     */
    private int mProgress = 0;
    private View updateInitView;
    private View updateDownloadingView;
    private View updateFinishView;
    private ProgressBar updateProgress;
    private TextView updateProgressText;
    private Button updateFinishBtn;
    private OnUpdateInterceptCallback updateInterceptCallback;

    /**
     * Display states passed to handleState; UPDATE_OUT is used when the download way is not
     * in-app.
     */
    private final static int STATE_DOWN_UPDATE_OUT = -1;
    private final static int STATE_DOWN_INIT = 1;
    private final static int STATE_DOWN_START = 2;
    private final static int STATE_DOWN_PAUSE = 3;
    private final static int STATE_DOWNLOADING = 4;
    private final static int STATE_DOWN_FINISH = 5;

    // 下载方式：应用内下载
    private final static int DOWNLOAD_WAY_IN_APP = 1;

    private DialogDismissCallback dismissListn;

    /**
     * Both constructors load the same named style; the views do not exist until onCreate.
     */
    public SQUpdateDialog(Context context, int theme, UpdateConfig config, OnUpdateInterceptCallback intercept) {
        super(context, ResUtil.style(context, "sq_h5_sdk_dialog_style"));
        mContext = context;
        updateConfig = config;
        updateInterceptCallback = intercept;
    }

    public SQUpdateDialog(Context context, UpdateConfig config, OnUpdateInterceptCallback intercept) {
        super(context, ResUtil.style(context, "sq_h5_sdk_dialog_style"));
        mContext = context;
        this.updateConfig = config;
        this.updateInterceptCallback = intercept;
    }

    /**
     * Null until onCreate has inflated the layout.
     */
    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be inflated before setContentView and before the visibility calls below,
        // which all read fields that initView sets.
        initView();
        setContentView(this.rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Only an optional update can be closed; with cancel and outside touch turned off, a
        // forced one leaves the user no way out of the dialog.
        if (isOptionalUpdate()) {
            closeBtn.setVisibility(View.VISIBLE);
            showDoNotRemindAgainCheckBox(true);
        } else {
            closeBtn.setVisibility(View.GONE);
            showDoNotRemindAgainCheckBox(false);
        }

        setUpdateConfig(updateConfig);

        // In-app download starts in the init panel and builds the Downloader. Any other way shows
        // the same panel in UPDATE_OUT state with no Downloader, so the update button goes to the
        // browser.
        int downloadType = updateConfig.getDownloadWay();
        if (downloadType == DOWNLOAD_WAY_IN_APP) {
            handleState(STATE_DOWN_INIT);
            initDownloader();
        } else {
            handleState(STATE_DOWN_UPDATE_OUT);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // downloader is null when the download way is not in-app, since initDownloader is skipped
        // then.
        if (downloader != null) downloader.registerObserver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The downloader listens on the application; it stops with the dialog.
        if (downloader != null) downloader.unregisterObserver();
    }

    /**
     * Any update not marked force counts as optional.
     */
    private boolean isOptionalUpdate() {
        return !updateConfig.getisForce();
    }


    /**
     * Controls only the browser-update text: true hides it, and false shows it only when the
     * config allows browser updates.
     */
    private void showDoNotRemindAgainCheckBox(boolean show) {

        if (show) {
            updateByBrowserViewText.setVisibility(View.GONE);
        } else {
            if (updateConfig.isShowUpdateByBrowser()) {
                updateByBrowserViewText.setVisibility(View.VISIBLE);
            } else {
                updateByBrowserViewText.setVisibility(View.GONE);
            }
        }
    }

    private void setUpdateMsg(String updateMsg) {
        if (msgView != null) {
            msgView.setText(updateMsg);
        }
    }

    /**
     * The update button is shown only when there is a URL to download from.
     */
    private void setUpdateUrl(String updateUrl) {
        if (!TextUtils.isEmpty(updateUrl)) {
            updateBtn.setVisibility(View.VISIBLE);
        } else {
            updateBtn.setVisibility(View.GONE);
        }
    }

    private void initView() {
        Context context = ResourceUtils.createDefaultFontSizeConfigurationContext(getContext());
        rootView = LayoutInflater.from(context).inflate(ResUtil.layout(context, "sq_h5_sdk_dialog_update"), (ViewGroup) null, false);

        // Every view is looked up by resource name inside rootView, so rootView must be assigned
        // first.
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");

        updateInitView = findView("sq_sdk_update_view_init");
        updateDownloadingView = findView("sq_sdk_update_view_downloading");
        updateFinishView = findView("sq_sdk_update_view_download_finish");
        updateProgressText = (TextView) findView("sq_sdk_update_text_progress");
        updateByBrowserViewText = (TextView) findView("sq_sdk_dialog_text_update_browser");

        updateProgress = (ProgressBar) findView("sq_sdk_update_progress_download");
        mProgress = 0;
        updateProgress.setProgress(0);

        updateBtn = (Button) findView("btn_ok");
        updateFinishBtn = (Button) findView("sq_sdk_update_btn_finish");

        updateBtn.setOnClickListener(this);
        updateFinishBtn.setOnClickListener(this);

        updateByBrowserViewText.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    private void initDownloader() {

        downloader = new Downloader(mContext, getUpdateConfig().getUpdateUrl(), getUpdateConfig().getUpdateVersion());
        // Each download callback maps to a display state, and handleState redraws the panels.
        downloader.setDownloadListener(new DownloadListener() {

            @Override
            public void onStart() {
                handleState(STATE_DOWN_START);
            }

            @Override
            public void onUpdate(long completeSize, long apkFileSize) {
                // Computed in double; e.g. 2,500,000 of 10,000,000 bytes gives 25. A size of 0
                // makes the division non-finite, and the int cast then gives 0 for 0/0 and
                // Integer.MAX_VALUE otherwise.
                mProgress = (int) (completeSize * 100d / apkFileSize);
                LogUtils.d("onUpdate, completeSize:" + completeSize + ",apkFileSize:" + apkFileSize + ",progress:" + mProgress);
                handleState(STATE_DOWNLOADING);
            }


            @Override
            public void onPause() {
                LogUtils.d("Downloader, onPause()");
                handleState(STATE_DOWN_PAUSE);
            }


            @Override
            public void onComplete() {
                mProgress = 100;
                LogUtils.d("Downloader, onComplete()");

                handleState(STATE_DOWN_FINISH);
            }


            @Override
            public void onError() {
                // An error returns to the init panel so that the update button can be pressed
                // again.
                handleState(STATE_DOWN_INIT);
            }

        });

        if (downloader != null) {
            // The download way is passed here because the constructor takes only the URL and the
            // version.
            downloader.setDownloadUrl(updateConfig.getUpdateUrl());
            downloader.setDownloadVersion(updateConfig.getUpdateVersion());
            downloader.setDownloadType(updateConfig.getDownloadWay());
        }

    }

    /**
     * Redraws the dialog for a state. Init and UPDATE_OUT show the init panel, start, downloading
     * and pause show the downloading panel, finish shows the finished panel, and any other value
     * hides all three.
     */
    public void handleState(int state) {

        LogUtils.d("update handleState(), state:" + state);
        updateInitView.setVisibility((state == STATE_DOWN_INIT || state == STATE_DOWN_UPDATE_OUT) ? View.VISIBLE : View.GONE);
        updateDownloadingView.setVisibility((state == STATE_DOWN_START || state == STATE_DOWNLOADING || state == STATE_DOWN_PAUSE) ? View.VISIBLE : View.GONE);
        updateFinishView.setVisibility((state == STATE_DOWN_FINISH) ? View.VISIBLE : View.GONE);

        // For a forced update the browser-update text follows the state: hidden once finished or
        // when the config disallows it, shown otherwise. Optional updates set it only in the
        // switch below.
        if (updateConfig.getisForce()) {
            if (state == STATE_DOWN_FINISH || updateConfig.isShowUpdateByBrowser() == false) {
                updateByBrowserViewText.setVisibility(View.GONE);
            } else {
                updateByBrowserViewText.setVisibility(View.VISIBLE);
            }
        }

        switch (state) {
            case STATE_DOWN_INIT:
                if (isOptionalUpdate()) {
                    showDoNotRemindAgainCheckBox(true);
                }
                break;
            // Start has no break, so it also runs the shared block below, which hides the progress
            // bar and writes no progress because the state is START.
            case STATE_DOWN_START://开始下载

                if (isOptionalUpdate()) {
                    showDoNotRemindAgainCheckBox(false);
                }

            case STATE_DOWNLOADING:
            case STATE_DOWN_PAUSE:
                updateProgress.setVisibility((state == STATE_DOWNLOADING || state == STATE_DOWN_PAUSE) ? View.VISIBLE : View.GONE);
                // Downloading and pause copy mProgress to the bar. E.g. mProgress 42 while
                // downloading puts 42% in the progress text, while pause shows the pause hint
                // instead.
                if (state != STATE_DOWN_START && updateProgress != null && mProgress >= 0) {
                    updateProgress.setProgress(mProgress);
                    if (state == STATE_DOWNLOADING) {
                        updateProgressText.setText("更新中 " + mProgress + "%");
                    }
                    if (state == STATE_DOWN_PAUSE) {
                        updateProgressText.setText("更新已暂停，请在 [下载管理] 中继续。");
                    }
                }
                break;
            case STATE_DOWN_FINISH:
                if (isOptionalUpdate()) {
                    showDoNotRemindAgainCheckBox(true);
                }
                break;
        }

    }

    /**
     * Resolves the id from the name against rootView's context on every call; findViewById gives
     * null when the layout has no such view.
     */
    private View findView(String res) {
        return rootView.findViewById(ResourceUtils.getResourceId(rootView.getContext(), res));
    }

    @Override
    public void onClick(View v) {

        // Closing dismisses first, then lets UpdateManager run any state callback stored while the
        // dialog was showing.
        if (v == closeBtn) {
            pop();
            UpdateManager.notifyCancelUpdate();

            return;
        }

        if (v == updateBtn || v == updateFinishBtn ) {
            // An intercept callback that returns true takes over the click, and the dialog does
            // nothing more.
            if (updateInterceptCallback != null && updateInterceptCallback.onIntercept(updateConfig)) {
                LogUtils.d("updateInterceptCallback：" + updateInterceptCallback);
                return;
            } else {
                if (updateConfig == null || TextUtils.isEmpty(updateConfig.getUpdateUrl())) {
                    ToastUtils.showToast("下载链接配置异常。");
                    return;
                }

                int downloadType = updateConfig.getDownloadWay();
                // The finish button takes this same path. mProgress is reset so that later states
                // do not show the previous percentage.
                if (downloadType == DOWNLOAD_WAY_IN_APP) {
                    if (downloader != null) {
                        mProgress = 0;
                        downloader.down();
                    }
                } else  {
                    LogUtils.d("外部下载更新：" + getUpdateConfig().getUpdateUrl());
                    //跳转到外部浏览器更新
                    downloadByBrowser(getContext(), getUpdateConfig().getUpdateUrl());
                }
                return;
            }
        }

        // The browser-update text always opens the browser, whatever the download way.
        if (v == updateByBrowserViewText) {

            if (updateConfig == null || TextUtils.isEmpty(updateConfig.getUpdateUrl())) {
                ToastUtils.showToast("外跳链接配置异常。");
                return;
            } else {
                LogUtils.d("外部下载更新：" + getUpdateConfig().getUpdateUrl());
                //跳转到外部浏览器更新
                downloadByBrowser(getContext(), getUpdateConfig().getUpdateUrl());
            }
        }
    }

    private void downloadByBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // If no app handles the URL, startActivity throws ActivityNotFoundException, which is
        // caught here.
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.d("no activity to open url: " + url);
            ToastUtils.showToast("未找到可打开链接的应用。");
        }

    }

    /**
     * The dismiss callback, when one is set, runs before the dialog closes.
     */
    private void pop() {
        if (dismissListn != null) dismissListn.onDismiss();
        dismiss();
    }


    public interface DialogDismissCallback {
        void onDismiss();
    }

    /**
     * The field keeps the given value even when it is null; only the message and the button
     * visibility fall back to an empty UpdateConfig.
     */
    public void setUpdateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        if (updateConfig == null) updateConfig = new UpdateConfig();
        setUpdateMsg(updateConfig.getUpdateMsg());

        setUpdateUrl(updateConfig.getUpdateUrl());

    }

    public UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    /**
     * Returning true means the callback has handled the update click.
     */
    public interface OnUpdateInterceptCallback {
        boolean onIntercept(UpdateConfig config);
    }

}
