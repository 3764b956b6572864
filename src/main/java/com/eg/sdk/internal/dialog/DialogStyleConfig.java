/*
 * Immutable visual settings for a ManagedDialog: size as fractions of the screen, background
 * colour, corner radius in dp, padding and window dim. Values are stored as given. ManagedDialog
 * does the range checks and falls back when a ratio is out of range.
 */
package com.eg.sdk.internal.dialog;

import android.graphics.Color;

public final class DialogStyleConfig {

    public static final float DEFAULT_CONTENT_WIDTH_RATIO = 0.85f;
    public static final float DEFAULT_DIM_AMOUNT = 0.5f;

    private final float contentWidthRatio;
    private final float contentHeightRatio;
    private final int backgroundColor;
    private final float cornerRadiusDp;
    private final DialogPaddingConfig padding;
    private final float dimAmount;

    /**
     * Defaults are 85% screen width, a height ratio of 0 (which ManagedDialog treats as
     * wrap-content), a white background, 12dp corners, no padding and half dim.
     */
    public DialogStyleConfig() {
        this(
                DEFAULT_CONTENT_WIDTH_RATIO,
                0f,
                Color.WHITE,
                12f,
                new DialogPaddingConfig(),
                DEFAULT_DIM_AMOUNT
        );
    }

    public DialogStyleConfig(
            float contentWidthRatio,
            float contentHeightRatio,
            int backgroundColor,
            float cornerRadiusDp,
            DialogPaddingConfig padding,
            float dimAmount
    ) {
        this.contentWidthRatio = contentWidthRatio;
        this.contentHeightRatio = contentHeightRatio;
        this.backgroundColor = backgroundColor;
        this.cornerRadiusDp = cornerRadiusDp;
        // A null padding becomes zero padding, so getPadding never returns null.
        this.padding = padding == null ? new DialogPaddingConfig() : padding;
        this.dimAmount = dimAmount;
    }

    public float getContentWidthRatio() {
        return contentWidthRatio;
    }

    /**
     * The value is boxed from a primitive field, so the result is never null.
     */
    public Float getContentHeightRatio() {
        return contentHeightRatio;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getCornerRadiusDp() {
        return cornerRadiusDp;
    }

    public DialogPaddingConfig getPadding() {
        return padding;
    }

    public Float getDimAmount() {
        return dimAmount;
    }
}
