package com.quaviro.sdk.common;

import android.content.Context;

/**
 * Toasts of the game shell, shown on the main thread through {@link CommonUtils#showToast}.
 */
public class ToastUtils {

    /**
     * Shown on the application context, so no Activity is needed.
     */
    public static void showToast(String msg) {
        CommonUtils.showToast(ContextUtils.get(), msg);
    }

    public static void show(Context context, String msg) {
        CommonUtils.showToast(context, msg);
    }
}
