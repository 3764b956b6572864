/*
 * Two-method callback that receives the ManagedDialog for positive and negative clicks.
 */
package com.eg.sdk.internal.dialog;

public interface OnDialogListener {
    void onClickPositive(ManagedDialog dialog);
    void onClickNegative(ManagedDialog dialog);
}
