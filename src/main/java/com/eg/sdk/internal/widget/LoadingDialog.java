/*
 * Shows a full-screen, transparent loading dialog on the SDK's current top activity and keeps
 * track of at most one such dialog at a time. The static show and dismiss calls run their work on
 * the main thread and hold the dialog and its host activity only through weak references. Showing
 * again while visible on the same activity does nothing; on another activity, the old dialog is
 * dismissed first. The dismiss listener clears the tracked state only when it still points at the
 * dialog being closed, so a replaced dialog's late dismissal cannot erase a newer one.
 */
package com.eg.sdk.internal.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.eg.sdk.internal.EGLog;
import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.util.ResourceIdentifier;

import java.lang.ref.WeakReference;

public final class LoadingDialog extends Dialog {

    /**
     * Handler bound to the main looper; runOnUiThread uses it to post work from other threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());


    /**
     * Set together with currentActivityRef in showLoading and cleared together in
     * clearCurrentDialog; only touched on the main thread.
     */
    private static WeakReference<LoadingDialog> currentDialogRef;

    private static WeakReference<Activity> currentActivityRef;

    /**
     * The catch covers only work done inline: when called off the main thread, the posted task
     * runs later, outside this try.
     */
    public static void showLoading() {
        try {
            showLoading(false);
        }catch (Exception e) {
            EGLog.e(e, "showLoading error.");
        }
    }

    /**
     * cancelable must not be null, because onCreate unboxes it for setCancelable.
     */
    public static void showLoading(Boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Activity topActivity = EGSdkCore.get().getTopActivity();

                // With no usable top activity the call returns quietly: no dialog is shown and the
                // tracked state is left unchanged.
                if (!isActivityAvailable(topActivity)) {
                    return;
                }

                LoadingDialog currentDialog = currentDialogRef != null
                        ? currentDialogRef.get()
                        : null;

                Activity currentActivity = currentActivityRef != null
                        ? currentActivityRef.get()
                        : null;

                // Already showing on the same activity: nothing to do.
                if (currentDialog != null
                        && currentDialog.isShowing()
                        && currentActivity == topActivity) {
                    return;
                }

                // Dismisses a dialog that belongs to an older activity and clears the references
                // before the new dialog is tracked.
                releaseCurrentDialog();

                LoadingDialog dialog = new LoadingDialog(topActivity, cancelable);

                currentDialogRef =
                        new WeakReference<>(dialog);

                currentActivityRef =
                        new WeakReference<>(topActivity);

                // clearIfSame guards against a stale callback: when an older dialog was replaced,
                // its listener finds a different tracked dialog and leaves it alone.
                dialog.setOnDismissListener(dialogInterface -> {
                    clearIfSame(dialog);
                });

                dialog.show();
            }
        });
    }

    public static void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LoadingDialog currentDialog =
                        currentDialogRef != null
                                ? currentDialogRef.get()
                                : null;

                // A dialog that was garbage-collected or is already hidden just has its references
                // dropped; otherwise dismiss fires the listener, which clears them.
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                } else {
                    clearCurrentDialog();
                }
            }
        });
    }

    /**
     * On the main thread the task runs inline and is finished before returning; from other threads
     * it is posted, so its effect comes later, in post order.
     */
    private static void runOnUiThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    private static boolean isActivityAvailable(Activity activity) {
        if (activity == null) return false;

        if (activity.isFinishing()) return false;

        return !activity.isDestroyed();
    }


    private static void releaseCurrentDialog() {
        LoadingDialog dialog = currentDialogRef != null ? currentDialogRef.get() : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        clearCurrentDialog();
    }

    private static void clearIfSame(LoadingDialog dialog) {
        LoadingDialog current = currentDialogRef != null ? currentDialogRef.get() : null;
        if (current == dialog) {
            clearCurrentDialog();
        }
    }

    private static void clearCurrentDialog() {
        currentDialogRef = null;
        currentActivityRef = null;
    }

    private View contentView;

    private final Boolean mCancelable;
    /**
     * showLoading passes the top activity as context, which the dialog window needs.
     */
    public LoadingDialog(Context context, Boolean cancel) {
        super(context);
        mCancelable = cancel;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        // One flag controls both back-key cancel and cancel by touching outside.
        setCancelable(mCancelable);
        setCanceledOnTouchOutside(mCancelable);

        setContentView(createContentView(getContext()),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        applyWindowSize();
    }

    /**
     * Runs after setContentView and forces width and height to match the parent; the minimum width
     * of zero keeps the theme from imposing its own minimum, so the transparent window covers the
     * whole screen.
     */
    private void applyWindowSize() {
        Window window = getWindow();
        if (window == null) return;

        window.setGravity(Gravity.CENTER);
        window.getDecorView().setMinimumWidth(0);

        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * The layout is looked up by name at run time; the inflated view is kept for getContentView,
     * which returns null until onCreate has run.
     */
    private View createContentView(Context context) {
        int layoutId = ResourceIdentifier.getLayoutId("eg_sdk_dialog_loading");
        EGLog.d("LoadingDialog: layoutId=%d", layoutId);
        return contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
    }
}
