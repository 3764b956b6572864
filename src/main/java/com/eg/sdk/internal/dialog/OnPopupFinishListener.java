/*
 * Called by PopupManager when its queue runs empty with nothing left to show.
 */
package com.eg.sdk.internal.dialog;

public interface OnPopupFinishListener {
    void onFinish();
}
