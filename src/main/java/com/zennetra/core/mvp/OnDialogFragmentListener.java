/*
 * Dialog fragment callbacks; each does nothing by default, so implementers override only what they
 * need.
 */
package com.zennetra.core.mvp;

import androidx.fragment.app.DialogFragment;

public interface OnDialogFragmentListener<T extends DialogFragment> {

    default void onLeftClick(final T dialog) {
    }

    default void onRightClick(final T dialog) {
    }

    default void onDismiss() {
    }

}
