/*
 * Single-method callback that receives a ManagedDialog through onBack.
 */
package com.eg.sdk.internal.dialog;

public interface OnBackClick {
    void onBack(ManagedDialog dialog);
}
