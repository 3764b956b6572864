/*
 * Called once custom content is attached, with that view, the dialog and the config.
 */
package com.eg.sdk.internal.dialog;

import android.view.View;

public interface DialogViewBinder {
    void bind(View contentView, ManagedDialog dialog, DialogConfig config);
}
