/*
 * Immutable padding in dp. The horizontal value applies to both left and right, and ManagedDialog
 * converts each value to pixels. The no-argument constructor gives zero padding on every side.
 */
package com.eg.sdk.internal.dialog;

public final class DialogPaddingConfig {

    private final float horizontalDp;
    private final float topDp;
    private final float bottomDp;

    public DialogPaddingConfig() {
        this(0f, 0f, 0f);
    }

    public DialogPaddingConfig(float horizontalDp, float topDp, float bottomDp) {
        this.horizontalDp = horizontalDp;
        this.topDp = topDp;
        this.bottomDp = bottomDp;
    }

    public float getHorizontalDp() {
        return horizontalDp;
    }

    public float getTopDp() {
        return topDp;
    }

    public float getBottomDp() {
        return bottomDp;
    }
}
