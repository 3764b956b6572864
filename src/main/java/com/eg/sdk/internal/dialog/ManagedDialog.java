/*
 * Android Dialog that builds its own window and content from a DialogConfig. On creation it styles
 * the window, sizes it as a share of the screen or fills it, wraps caller content in a rounded,
 * padded frame, and fires the config callbacks. createContentView must run before
 * bindCustomContent, because it creates the inner container the content goes into. Dismissal goes
 * through one listener installed in onCreate, which runs the config's dismiss callback first and
 * then any listener set from outside; this is how PopupManager learns that a dialog closed.
 */
package com.eg.sdk.internal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public final class ManagedDialog extends Dialog {

    private final DialogConfig config;
    private FrameLayout customContentContainer;
    /**
     * Read at dismissal time, not when onCreate runs, so a listener set at any point before
     * dismissal is still called.
     */
    private DialogInterface.OnDismissListener externalDismissListener;

    public ManagedDialog(
            Context context,
            DialogConfig config
    ) {
        super(context);
        this.config = config;
    }

    private DialogStyleConfig style() {
        return config.getStyle();
    }

    // onCreate installs its own dismiss listener, so listeners set from outside are kept and chained.
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        externalDismissListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners of the root frame show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Fullscreen means both the width and height ratios are exactly 1. The window then
            // spans the whole screen, behind the system bars and into display cutouts.
            if (isFullscreenMode()) {
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
                if (getActionBar() != null) {
                    getActionBar().hide();
                }
                window.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                View decorView = window.getDecorView();
                decorView.setPadding(0, 0, 0, 0);
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(attributes);
                }
            }
        }

        setCancelable(config.isCancelable());
        setCanceledOnTouchOutside(config.isCanceledOnTouchOutside());
        // Sets customContentContainer as a side effect, and bindConfig relies on that.
        setContentView(createContentView(getContext()));
        // In fullscreen mode this repeats the MATCH_PARENT layout set above, because
        // resolveContentWidth and resolveContentHeight return MATCH_PARENT in that mode.
        applyWindowSize();

        Float dimAmount = style().getDimAmount();
        if (window != null && dimAmount != null) {
            // Clamped to the range 0 to 1; for example, 1.5 becomes 1 and -0.2 becomes 0.
            float safeDim = Math.max(0f, Math.min(1f, dimAmount));
            window.setDimAmount(safeDim);
        }

        bindConfig();

        // Runs after the content is bound, so the callback can already reach the content view.
        DialogLifecycleCallback onDialogCreated = config.getOnDialogCreated();
        if (onDialogCreated != null) {
            onDialogCreated.onEvent(this, config);
        }

        // Installed last and through super, because this class's own setOnDismissListener only
        // records the outside listener.
        super.setOnDismissListener(di -> {
            DialogLifecycleCallback callback = config.getOnDialogDismissed();
            if (callback != null) {
                callback.onEvent(ManagedDialog.this, config);
            }
            DialogInterface.OnDismissListener external = externalDismissListener;
            if (external != null) {
                external.onDismiss(di);
            }
        });
    }

    private void bindConfig() {
        bindCustomContent();
    }

    private void bindCustomContent() {
        FrameLayout container = customContentContainer;
        if (container == null) {
            return;
        }

        // Clears earlier content so that repeated binding never stacks views.
        container.removeAllViews();
        View contentView = createDialogContentView(container);
        if (contentView == null) {
            // With neither a layout id nor a factory view, the container is hidden and no binder
            // is called.
            container.setVisibility(View.GONE);
            return;
        }

        // A view that already has a parent cannot be added again, so a reused factory view is
        // detached first.
        ViewParent parent = contentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(contentView);
        }
        container.addView(contentView);
        container.setVisibility(View.VISIBLE);

        DialogViewBinder onCustomViewCreated = config.getOnCustomViewCreated();
        if (onCustomViewCreated != null) {
            onCustomViewCreated.bind(contentView, this, config);
        }
    }

    private View createDialogContentView(ViewGroup parent) {
        int layoutResId = config.getContentLayoutResId();
        if (layoutResId != 0) {
            // Inflating against the container without attaching it gives the view FrameLayout
            // layout params built from its XML attributes.
            return LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }

        DialogViewFactory factory = config.getCustomViewFactory();
        if (factory != null) {
            return factory.create(getContext());
        }
        return null;
    }

    private View createContentView(Context context) {
        DialogPaddingConfig padding = style().getPadding();
        FrameLayout root = new FrameLayout(context);

        root.setBackground(roundedDrawable(style().getBackgroundColor()));
        // Horizontal padding is applied to both left and right.
        root.setPadding(
                dpToPx(context, padding.getHorizontalDp()),
                dpToPx(context, padding.getTopDp()),
                dpToPx(context, padding.getHorizontalDp()),
                dpToPx(context, padding.getBottomDp())
        );

        // The root fills the window in fullscreen mode and otherwise wraps its content height.
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                isFullscreenMode()
                        ? ViewGroup.LayoutParams.MATCH_PARENT
                        : ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        customContentContainer = new FrameLayout(context);
        root.addView(customContentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                isFullscreenMode()
                        ? ViewGroup.LayoutParams.MATCH_PARENT
                        : ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        return root;
    }

    private float resolveContentWidthRatio() {
        float ratio = style().getContentWidthRatio();
        // Only ratios in (0, 1] are used. Zero, negative values or values above 1 fall back to
        // 0.85.
        if (ratio > 0f && ratio <= 1f) {
            return ratio;
        }
        return DialogStyleConfig.DEFAULT_CONTENT_WIDTH_RATIO;
    }

    private void applyWindowSize() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        window.setLayout(resolveContentWidth(), resolveContentHeight());
    }

    private boolean isFullscreenMode() {
        float widthRatio = style().getContentWidthRatio();
        Float heightRatio = style().getContentHeightRatio();
        // Uses exact float comparison, so a ratio of 0.99 does not count as fullscreen.
        return widthRatio == 1f && heightRatio != null && heightRatio == 1f;
    }

    private int resolveContentWidth() {
        if (isFullscreenMode()) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080px-wide screen at the default 0.85 gives 918px, with the cast
        // truncating any fraction.
        return (int) (screenWidth * resolveContentWidthRatio());
    }

    private int resolveContentHeight() {
        if (isFullscreenMode()) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        Float heightRatio = style().getContentHeightRatio();
        if (heightRatio == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The default ratio of 0 fails this check and leads to wrap-content. A ratio of 0.5 on a
        // 2400px-tall screen gives 1200px.
        if (heightRatio > 0f && heightRatio <= 1f) {
            int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
            return (int) (screenHeight * heightRatio);
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private Drawable roundedDrawable(int color) {
        float radius = style().getCornerRadiusDp();
        // A zero or negative radius yields a plain square colour fill.
        if (radius <= 0f) {
            return new ColorDrawable(color);
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dpToPx(getContext(), radius));
        drawable.setColor(color);
        return drawable;
    }

    private static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel; for example,
        // 12dp at density 2.625 is 31.5 + 0.5 = 32px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
