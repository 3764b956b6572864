/*
 * Dialog callbacks in an abstract class whose methods do nothing by default.
 */
package com.zennetra.core.mvp;

import android.app.Dialog;

public abstract class OnDialogListener<T extends Dialog> {

    public void onLeftClick(final T dialog) {
    }

    public void onRightClick(final T dialog) {
    }

    public void onDismiss() {
    }
}
