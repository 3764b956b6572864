/*
 * Builds the custom content view from a context when no layout resource is set.
 */
package com.eg.sdk.internal.dialog;

import android.content.Context;
import android.view.View;

public interface DialogViewFactory {
    View create(Context context);
}
