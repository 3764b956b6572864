/*
 * Shows an update prompt with a title, body text, a progress bar and cancel/confirm buttons, and
 * reports button clicks through Runnables supplied by the caller. Setters store their values in
 * fields, so they can be called before the dialog is shown. onCreate inflates the layout, binds
 * the views and then reapplies the stored content, button texts and button mode. Until then the
 * view fields are null, so view-touching methods only record state or do nothing.
 */
package com.eg.sdk.internal.network.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eg.sdk.util.ResourceIdentifier;

public final class EGAppUpdateDialog extends Dialog {
    /**
     * Polled when back is pressed in forced mode; a null provider is treated the same as one
     * returning false.
     */
    public interface IsDownloadedProvider {
        boolean isDownloaded();
    }

    private boolean mForceUpdate;
    private String mVersionName;
    private String mUpdateContent;
    private String mCancelText;
    private String mUpdateText;
    private Runnable mOnCancel;
    private Runnable mOnUpdate;
    private IsDownloadedProvider mIsDownloadedProvider;

    private TextView mTitleView;
    private TextView mContentView;
    private TextView mProgressText;
    private ProgressBar mProgressBar;
    private TextView mCancelBtn;
    private TextView mUpdateBtn;
    /**
     * Copies of the buttons' original layout params, taken once in bindViews, so applyButtonMode
     * can restore the two-button row after forced mode has stretched the confirm button.
     */
    private android.widget.LinearLayout.LayoutParams mCancelBtnLayoutBackup;
    private android.widget.LinearLayout.LayoutParams mUpdateBtnLayoutBackup;

    public EGAppUpdateDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
    }

    /**
     * Safe to call before or after show: applyButtonMode does nothing until the views are bound,
     * and onCreate runs it again.
     */
    public void setForceUpdate(boolean force) {
        mForceUpdate = force;
        setCancelable(!force);
        setCanceledOnTouchOutside(!force);
        applyButtonMode();
    }

    /**
     * Null or empty texts are stored but never applied, so the layout's own button labels stay in
     * place.
     */
    public void setButtonText(String cancelText, String updateText) {
        mCancelText = cancelText;
        mUpdateText = updateText;
        if (mCancelBtn != null && !TextUtils.isEmpty(cancelText)) {
            mCancelBtn.setText(cancelText);
        }
        if (mUpdateBtn != null && !TextUtils.isEmpty(updateText)) {
            mUpdateBtn.setText(updateText);
        }
    }

    public void setOnCancelAction(Runnable action) {
        mOnCancel = action;
    }

    public void setOnUpdateAction(Runnable action) {
        mOnUpdate = action;
    }

    public void setIsDownloadedProvider(IsDownloadedProvider provider) {
        mIsDownloadedProvider = provider;
    }

    /**
     * With versionName "2.1" the title becomes "升级到 2.1 版本"; with a null or empty name the fixed
     * "升级提示" is used. A null content shows as an empty body.
     */
    public void updateContent(String versionName, String content) {
        mVersionName = versionName;
        mUpdateContent = content;
        if (mTitleView != null) {
            String title = TextUtils.isEmpty(versionName) ? "升级提示" : "升级到 " + versionName + " 版本";
            mTitleView.setText(title);
        }
        if (mContentView != null) {
            mContentView.setText(TextUtils.isEmpty(content) ? "" : content);
        }
    }

    public void setProgressVisible(boolean visible) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mProgressText != null) {
            mProgressText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The value goes straight to the ProgressBar, which clamps it to its own 0..max range, so
     * getProgressPercent may return something different from what was passed.
     */
    public void updateProgress(int progress, String text) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
        if (mProgressText != null) {
            mProgressText.setText(text);
        }
    }

    public int getProgressPercent() {
        return mProgressBar == null ? 0 : mProgressBar.getProgress();
    }

    /**
     * Enables or disables both buttons together; disabled buttons are dimmed to 0.6 alpha. The two
     * methods below each affect only one button.
     */
    public void setUpdateEnabled(boolean enabled) {
        if (mUpdateBtn != null) {
            mUpdateBtn.setEnabled(enabled);
            mUpdateBtn.setAlpha(enabled ? 1f : 0.6f);
        }
        if (mCancelBtn != null) {
            mCancelBtn.setEnabled(enabled);
            mCancelBtn.setAlpha(enabled ? 1f : 0.6f);
        }
    }

    public void setCancelEnabled(boolean enabled) {
        if (mCancelBtn != null) {
            mCancelBtn.setEnabled(enabled);
            mCancelBtn.setAlpha(enabled ? 1f : 0.6f);
        }
    }

    public void setConfirmEnabled(boolean enabled) {
        if (mUpdateBtn != null) {
            mUpdateBtn.setEnabled(enabled);
            mUpdateBtn.setAlpha(enabled ? 1f : 0.6f);
        }
    }

    @Override
    public void onBackPressed() {
        // In forced mode with no finished download the back key is swallowed; otherwise the normal
        // Dialog handling runs.
        if (mForceUpdate && !isDownloaded()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // The transparent background lets the layout draw its own shape, while the dim flag
            // darkens the activity behind it.
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.55f);
        }
        setContentView(ResourceIdentifier.getLayoutId("eg_sdk_dialog_update"));
        bindViews();
        // Sets full screen width and content height; done after setContentView so the layout is
        // already in place.
        applyWindowSize();
        // Replays values that setters stored before the views existed.
        updateContent(mVersionName, mUpdateContent);
        applyDefaultTexts();
        applyButtonMode();
        // The progress row starts hidden until the caller shows it.
        setProgressVisible(false);
    }

    private void bindViews() {
        mTitleView = findViewById(ResourceIdentifier.getViewId("eg_sdk_update_title"));
        mContentView = findViewById(ResourceIdentifier.getViewId("eg_sdk_update_content"));
        mProgressText = findViewById(ResourceIdentifier.getViewId("eg_sdk_update_progress_text"));
        mProgressBar = findViewById(ResourceIdentifier.getViewId("eg_sdk_update_progress_bar"));
        mCancelBtn = findViewById(ResourceIdentifier.getViewId("eg_sdk_update_cancel"));
        mUpdateBtn = findViewById(ResourceIdentifier.getViewId("eg_sdk_update_confirm"));
        // The backup is taken only once. This stops a later onCreate from capturing params that
        // forced mode has already changed. Copying the params means later in-place edits to the
        // live params leave the backup untouched.
        if (mUpdateBtn != null && mUpdateBtnLayoutBackup == null) {
            mUpdateBtnLayoutBackup = new android.widget.LinearLayout.LayoutParams(mUpdateBtn.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams
                    ? (android.widget.LinearLayout.LayoutParams) mUpdateBtn.getLayoutParams()
                    : new android.widget.LinearLayout.LayoutParams(mUpdateBtn.getLayoutParams()));
        }
        if (mCancelBtn != null && mCancelBtnLayoutBackup == null) {
            mCancelBtnLayoutBackup = new android.widget.LinearLayout.LayoutParams(mCancelBtn.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams
                    ? (android.widget.LinearLayout.LayoutParams) mCancelBtn.getLayoutParams()
                    : new android.widget.LinearLayout.LayoutParams(mCancelBtn.getLayoutParams()));
        }

        if (mCancelBtn != null) {
            // Clicks do not dismiss the dialog; the callback decides what happens, and a null
            // action makes the click do nothing.
            mCancelBtn.setOnClickListener(v -> {
                if (mOnCancel != null) {
                    mOnCancel.run();
                }
            });
        }
        if (mUpdateBtn != null) {
            mUpdateBtn.setOnClickListener(v -> {
                if (mOnUpdate != null) {
                    mOnUpdate.run();
                }
            });
        }
    }

    private void applyDefaultTexts() {
        if (mCancelBtn != null && !TextUtils.isEmpty(mCancelText)) {
            mCancelBtn.setText(mCancelText);
        }
        if (mUpdateBtn != null && !TextUtils.isEmpty(mUpdateText)) {
            mUpdateBtn.setText(mUpdateText);
        }
    }

    private void applyWindowSize() {
        Window window = getWindow();
        if (window == null) return;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void applyButtonMode() {
        if (mCancelBtn == null || mUpdateBtn == null) {
            return;
        }
        if (mForceUpdate) {
            mCancelBtn.setVisibility(View.GONE);
            mUpdateBtn.setVisibility(View.VISIBLE);
            // The live params are changed in place. The confirm button fills the row with zero
            // weight and no side margins, while its top and bottom margins are kept.
            android.widget.LinearLayout.LayoutParams params = mUpdateBtn.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams
                    ? (android.widget.LinearLayout.LayoutParams) mUpdateBtn.getLayoutParams()
                    : new android.widget.LinearLayout.LayoutParams(mUpdateBtn.getLayoutParams());
            params.width = android.widget.LinearLayout.LayoutParams.MATCH_PARENT;
            params.weight = 0f;
            params.setMargins(0, params.topMargin, 0, params.bottomMargin);
            mUpdateBtn.setLayoutParams(params);
        } else {
            mCancelBtn.setVisibility(View.VISIBLE);
            mUpdateBtn.setVisibility(View.VISIBLE);
            // A fresh copy is applied each time so the backup stays unmodified for later switches
            // between modes.
            if (mCancelBtnLayoutBackup != null) {
                mCancelBtn.setLayoutParams(new android.widget.LinearLayout.LayoutParams(mCancelBtnLayoutBackup));
            }
            if (mUpdateBtnLayoutBackup != null) {
                mUpdateBtn.setLayoutParams(new android.widget.LinearLayout.LayoutParams(mUpdateBtnLayoutBackup));
            }
        }
    }

    private boolean isDownloaded() {
        // Returns false when no provider is set.
        return mIsDownloadedProvider != null && mIsDownloadedProvider.isDownloaded();
    }
}
