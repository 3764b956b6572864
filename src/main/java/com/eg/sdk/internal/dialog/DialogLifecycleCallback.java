/*
 * Hook that receives the dialog and its config, fired at creation and dismissal.
 */
package com.eg.sdk.internal.dialog;

public interface DialogLifecycleCallback {
    void onEvent(ManagedDialog dialog, DialogConfig config);
}
