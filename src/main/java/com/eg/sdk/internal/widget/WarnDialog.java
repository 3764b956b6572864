/*
 * Shows a warning dialog with a title, message and up to two buttons on the current top activity,
 * and tracks at most one such dialog through a static weak reference. Builder.show and the two
 * shortcut methods all go through showInternal. It moves to the main thread, closes the tracked
 * dialog, builds a ManagedDialog and binds the builder in the content-view callback. Binding hides
 * each button whose text is null or empty and hides the button row when both are hidden. It also
 * rewrites the buttons' LinearLayout parameters: two buttons share the width, and a single button
 * gets a fixed width and is centered. Each button click closes the dialog before its callback
 * runs.
 */
package com.eg.sdk.internal.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.internal.dialog.DialogConfig;
import com.eg.sdk.internal.dialog.DialogPaddingConfig;
import com.eg.sdk.internal.dialog.DialogStyleConfig;
import com.eg.sdk.internal.dialog.ManagedDialog;
import com.eg.sdk.internal.dialog.OnBackClick;
import com.eg.sdk.util.ResourceIdentifier;

import java.lang.ref.WeakReference;

/**
 * 警告对话框
 * WarnDialog.builder().title("警告").message("消息").cancelable(false).canceledOnTouchOutside(false).positiveButtonText("确定").onPositiveClick(dialog -> dialog.dismiss()).show();
 * 未设置文本的按钮会被隐藏
 */
public final class WarnDialog {

    /**
     * Queues work on the main thread for calls from other threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Touched only inside runOnUiThread blocks, so all reads and writes happen on the main thread.
     */
    private static WeakReference<ManagedDialog> currentDialogRef;

    private WarnDialog() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Single-button shortcut with a fixed title and button text; both cancel flags are false.
     */
    public static void showWarnDialog(String message) {
        builder()
                .title("提示")
                .message(message)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .positiveButtonText("确定")
                .onPositiveClick(dialog -> dialog.dismiss())
                .show();
    }

    /**
     * Same shape as showWarnDialog with caller-supplied title and button text. A null or empty
     * positiveButtonText hides the only button and, with it, the whole button row.
     */
    public static void showDialog(String title, String message, String positiveButtonText) {
        builder()
                .title(title)
                .message(message)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .positiveButtonText(positiveButtonText)
                .onPositiveClick(dialog -> dialog.dismiss())
                .show();

    }
    private static void showInternal(Builder builder) {
        // The activity check happens when the block runs; with no live top activity the request is
        // dropped.
        runOnUiThread(() -> {
            Activity activity = EGSdkCore.get().getTopActivity();
            if (!isActivityAvailable(activity)) {
                return;
            }
            // Runs inline because this block is already on the main thread, so the old reference
            // is cleared before the new dialog's reference is stored below.
            dismiss();
            ManagedDialog dialog = createDialog(activity, builder);
            currentDialogRef = new WeakReference<>(dialog);
            // The identity check keeps an older dialog's late dismiss callback from clearing the
            // reference to a newer dialog.
            dialog.setOnDismissListener(d -> {
                if (currentDialogRef != null && currentDialogRef.get() == dialog) {
                    currentDialogRef = null;
                }
            });
            dialog.show();
        });
    }

    /**
     * Callable from any thread. It clears the reference even if the dialog was already collected.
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
     * Default width ratio and dim amount, other size values zero. A null builder gives priority 0
     * and both cancel flags false.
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

        DialogConfig config = new DialogConfig.Builder("eg_error_dialog")
                .priority(builder == null ? 0 : builder.priority)
                .style(style)
                .cancelable(builder != null && builder.cancelable)
                .canceledOnTouchOutside(builder != null && builder.canceledOnTouchOutside)
                .contentLayoutResId(ResourceIdentifier.getLayoutId("eg_sdk_dialog_warn"))
                .onCustomViewCreated((view, dialog, styleConfig) -> bindDialog(dialog, builder))
                .build();

        return new ManagedDialog(activity, config);
    }
    /**
     * Every view lookup is null-checked, so a layout without one of these views skips that part.
     */
    private static void bindDialog(ManagedDialog dialog, Builder builder) {
        TextView title = dialog.findViewById(ResourceIdentifier.getViewId("eg_sdk_dialog_warn_title"));
        if (title != null) {
            title.setText(builder == null ? null : builder.title);
        }

        TextView content = dialog.findViewById(ResourceIdentifier.getViewId("eg_sdk_dialog_warn_content"));
        if (content != null) {
            content.setText(builder == null ? null : builder.message);
        }

        TextView negative = dialog.findViewById(ResourceIdentifier.getViewId("eg_sdk_dialog_warn_negative"));
        TextView positive = dialog.findViewById(ResourceIdentifier.getViewId("eg_sdk_dialog_warn_positive"));

        // TextUtils.isEmpty treats null and "" alike, so negativeButtonText("") hides the negative
        // button just like leaving it unset.
        boolean hasNegative = builder != null && !TextUtils.isEmpty(builder.negativeButtonText);
        boolean hasPositive = builder != null && !TextUtils.isEmpty(builder.positiveButtonText);

        // The button row is taken to be the parent of whichever button exists, negative first.
        ViewGroup buttonGroup = null;
        if (negative != null && negative.getParent() instanceof ViewGroup) {
            buttonGroup = (ViewGroup) negative.getParent();
        } else if (positive != null && positive.getParent() instanceof ViewGroup) {
            buttonGroup = (ViewGroup) positive.getParent();
        }

        if (buttonGroup != null) {
            // Gone only when neither button has text.
            buttonGroup.setVisibility(hasNegative || hasPositive ? View.VISIBLE : View.GONE);
        }

        if (negative != null) {
            negative.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
            if (hasNegative) {
                negative.setText(builder.negativeButtonText);
            }
            // The listener is attached even when the button is hidden. The callback is read at
            // click time and runs after dismiss, receiving the closed dialog.
            negative.setOnClickListener(v -> {
                OnBackClick click = builder == null ? null : builder.negativeClick;
                dialog.dismiss();
                if (click != null) {
                    click.onBack(dialog);
                }
            });
        }

        if (positive != null) {
            positive.setVisibility(hasPositive ? View.VISIBLE : View.GONE);
            if (hasPositive) {
                positive.setText(builder.positiveButtonText);
            }
            positive.setOnClickListener(v -> {
                OnBackClick click = builder == null ? null : builder.positiveClick;
                dialog.dismiss();
                if (click != null) {
                    click.onBack(dialog);
                }
            });
        }

        // Two buttons fill the row by weight and need no gravity; a lone fixed-width button is
        // centered.
        if (buttonGroup instanceof LinearLayout) {
            ((LinearLayout) buttonGroup).setGravity(hasNegative && hasPositive ? Gravity.NO_GRAVITY : Gravity.CENTER_HORIZONTAL);
        }

        // When neither text is set, the buttons keep the layout params from the layout file.
        if (hasNegative && hasPositive) {
            applyTwoButtonLayout(negative, true);
            applyTwoButtonLayout(positive, false);
        } else if (hasNegative) {
            applySingleButtonLayout(negative);
        } else if (hasPositive) {
            applySingleButtonLayout(positive);
        }
    }

    /**
     * Width 0 with weight 1 on both buttons splits the row's free space equally. Only the first
     * call (negative, addMarginEnd true) gets a 20dp end margin, which forms the gap between them.
     * Other margins are zeroed so leftover values from an earlier single-button layout do not
     * remain. Buttons whose params are not LinearLayout.LayoutParams are left untouched.
     */
    private static void applyTwoButtonLayout(TextView button, boolean addMarginEnd) {
        if (button == null) {
            return;
        }
        ViewGroup.LayoutParams params = button.getLayoutParams();
        if (!(params instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) params;
        layout.width = 0;
        layout.weight = 1f;
        layout.leftMargin = 0;
        layout.rightMargin = 0;
        layout.topMargin = 0;
        layout.bottomMargin = 0;
        if (addMarginEnd) {
            layout.setMarginEnd(dpToPx(button, 20f));
        } else {
            layout.setMarginEnd(0);
        }
        button.setLayoutParams(layout);
    }

    /**
     * A fixed 150dp width with weight 0 keeps the button from stretching; at density 2.75 that is
     * 150*2.75+0.5 = 413px. All margins are zeroed, and params of other layout types are left as
     * they are.
     */
    private static void applySingleButtonLayout(TextView button) {
        if (button == null) {
            return;
        }
        ViewGroup.LayoutParams params = button.getLayoutParams();
        if (!(params instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) params;
        layout.width = dpToPx(button, 150f);
        layout.weight = 0f;
        layout.leftMargin = 0;
        layout.rightMargin = 0;
        layout.topMargin = 0;
        layout.bottomMargin = 0;
        layout.setMarginEnd(0);
        button.setLayoutParams(layout);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive values: at density
     * 2.75, 20dp gives 55.0 + 0.5 = 55.5, which casts to 55.
     */
    private static int dpToPx(View view, float dp) {
        float density = view.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * A finishing or destroyed activity is treated as missing, so no dialog is built for it.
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

    /**
     * Runs inline on the main looper so nested calls, such as dismiss inside showInternal, finish
     * in order; otherwise posts to MAIN.
     */
    private static void runOnUiThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
            return;
        }
        MAIN.post(runnable);
    }

    public static final class Builder {
        private String title;
        private String message;
        private String negativeButtonText;
        private String positiveButtonText;
        private OnBackClick negativeClick;
        private OnBackClick positiveClick;
        /**
         * Unlike the tip builder, button clicks here always dismiss; there is no flag to turn that
         * off.
         */
        private boolean cancelable = false;
        private boolean canceledOnTouchOutside = false;
        private int priority = 0;

        private Builder() {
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

        public Builder onNegativeClick(OnBackClick negativeClick) {
            this.negativeClick = negativeClick;
            return this;
        }

        public Builder onPositiveClick(OnBackClick positiveClick) {
            this.positiveClick = positiveClick;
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
         * Off the main thread the dialog appears later. The builder is kept and its callbacks are
         * read again at click time.
         */
        public void show() {
            WarnDialog.showInternal(this);
        }
    }
}
