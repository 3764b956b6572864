/*
 * Shows a tip dialog with a title, message and two buttons on the current top activity, and tracks
 * at most one such dialog through a single static weak reference. Callers fill in a Builder and
 * call show, which moves to the main thread and closes any dialog this class still tracks. It then
 * builds a ManagedDialog from a DialogConfig and binds the builder's texts and listener from the
 * content-view callback. The dismiss listener and the public dismiss method both clear the tracked
 * reference, so later show or dismiss calls reach only the newest dialog.
 */
package com.eg.sdk.internal.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.internal.dialog.DialogConfig;
import com.eg.sdk.internal.dialog.DialogPaddingConfig;
import com.eg.sdk.internal.dialog.DialogStyleConfig;
import com.eg.sdk.internal.dialog.ManagedDialog;
import com.eg.sdk.internal.dialog.OnDialogListener;
import com.eg.sdk.util.ResourceIdentifier;

import java.lang.ref.WeakReference;

/**
 * 提示框 用于提示用户
 * 使用方式：
 * TipDialog.builder() 点击按钮后自动关闭
 * TipDialog.builder(false) 点击按钮后不自动关闭
 * 使用negativeButtonText和positiveButtonText设置按钮文本
 */
public final class TipDialog {

    /**
     * Queues work on the main thread when a call comes from another thread; shared by every show
     * and dismiss.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Weak, so a closed dialog that nothing else holds can be collected. It is read and written
     * only inside runOnUiThread blocks, so all access happens on the main thread.
     */
    private static WeakReference<ManagedDialog> currentDialogRef;

    private TipDialog() {
    }

    /**
     * With this builder, either button closes the dialog before the listener is called.
     */
    public static Builder builder() {
        return new Builder(true);
    }

    /**
     * With false, a click only calls the listener, so the listener must close the dialog itself if
     * that is wanted.
     */
    public static Builder builder(boolean clickButtonDismiss) {
        return new Builder(clickButtonDismiss);
    }

    private static void showInternal(Builder builder) {
        // The top activity is read when this block runs, not when show was called; if no usable
        // activity exists then, the request is dropped without notice.
        runOnUiThread(() -> {
            Activity activity = EGSdkCore.get().getTopActivity();
            if (!isActivityAvailable(activity)) {
                return;
            }
            // This block already runs on the main thread, so dismiss runs inline and clears the
            // old reference before the new one is stored; a posted dismiss would run later and
            // clear the new dialog's reference instead.
            dismiss();
            ManagedDialog dialog = createDialog(activity, builder);
            currentDialogRef = new WeakReference<>(dialog);
            // The identity check stops a late dismiss callback from an older dialog from clearing
            // the reference to a newer one.
            dialog.setOnDismissListener(d -> {
                if (currentDialogRef != null && currentDialogRef.get() == dialog) {
                    currentDialogRef = null;
                }
            });
            dialog.show();
        });
    }

    /**
     * The style uses the default width ratio and dim amount, with the other size values set to
     * zero. A null builder gives priority 0 with both cancel flags false. Text binding runs in the
     * onCustomViewCreated callback, not here.
     */
    private static ManagedDialog createDialog(Activity activity, Builder builder) {
        DialogStyleConfig style = new DialogStyleConfig(
                DialogStyleConfig.DEFAULT_CONTENT_WIDTH_RATIO,
                0f,
                0,
                0f,
                new DialogPaddingConfig(),
                DialogStyleConfig.DEFAULT_DIM_AMOUNT
        );

        DialogConfig config = new DialogConfig.Builder("eg_tip_dialog")
                .priority(builder == null ? 0 : builder.priority)
                .style(style)
                .cancelable(builder != null && builder.cancelable)
                .canceledOnTouchOutside(builder != null && builder.canceledOnTouchOutside)
                .contentLayoutResId(ResourceIdentifier.getLayoutId("eg_sdk_dialog_tips"))
                .onCustomViewCreated((view, dialog, styleConfig) -> bindDialog(dialog, builder))
                .build();

        return new ManagedDialog(activity, config);
    }

    /**
     * Expects all four text views in the layout, since none of the lookups is null-checked. A null
     * builder leaves every text empty.
     */
    private static void bindDialog(ManagedDialog dialog, Builder builder) {
        TextView title = dialog.findViewById(ResourceIdentifier.getViewId("eg_sdk_dialog_tip_title"));
        title.setText(builder == null ? null : builder.title);

        TextView content = dialog.findViewById(ResourceIdentifier.getViewId("eg_sdk_dialog_tip_content"));
        content.setText(builder == null ? null : builder.message);

        TextView negative = dialog.findViewById(ResourceIdentifier.getViewId("eg_sdk_dialog_tip_negative"));
        negative.setText(builder == null ? null : builder.negativeButtonText);

        TextView positive = dialog.findViewById(ResourceIdentifier.getViewId("eg_sdk_dialog_tip_positive"));
        positive.setText(builder == null ? null : builder.positiveButtonText);

        // The listener is read from the builder at click time, so a listener set after show still
        // applies. When dismissal is on it happens first, and the callback still receives the
        // dismissed dialog.
        negative.setOnClickListener(v -> {
            OnDialogListener listener = builder == null ? null : builder.listener;
            if (builder != null && builder.clickButtonDismiss) {
                dialog.dismiss();
            }
            if (listener != null) {
                listener.onClickNegative(dialog);
            }
        });
        positive.setOnClickListener(v -> {
            OnDialogListener listener = builder == null ? null : builder.listener;
            if (builder != null && builder.clickButtonDismiss) {
                dialog.dismiss();
            }
            if (listener != null) {
                listener.onClickPositive(dialog);
            }
        });
    }

    /**
     * Can be called from any thread; the work runs on the main thread. The reference is cleared
     * even when the dialog was already collected or closed.
     */
    public static void dismiss() {
        runOnUiThread(() -> {
            ManagedDialog dialog = currentDialogRef == null ? null : currentDialogRef.get();
            if (dialog != null) {
                dialog.dismiss();
            }
            currentDialogRef = null;
        });
    }

    /**
     * Runs inline on the main looper and otherwise posts to MAIN, so a caller on the main thread
     * sees the effect before the call returns.
     */
    private static void runOnUiThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
            return;
        }
        MAIN.post(runnable);
    }

    /**
     * A finishing or destroyed activity counts the same as a missing one, so no dialog is created
     * for it.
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

    public static final class Builder {
        private String title;
        private String message;
        private String negativeButtonText;
        private String positiveButtonText;
        private OnDialogListener listener;
        /**
         * Both cancel flags stay false unless set.
         */
        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        /**
         * The constructor argument always overwrites this initializer.
         */
        private boolean clickButtonDismiss = true;
        private int priority = 0;

        private Builder(boolean clickButtonDismiss) {
            this.clickButtonDismiss = clickButtonDismiss;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder negativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public Builder positiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder listener(OnDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Off the main thread this returns before the dialog appears. The builder itself is kept
         * and read again on each button click.
         */
        public void show() {
            TipDialog.showInternal(this);
        }
    }

}
