package com.quaviro.sdk.common;

import android.content.Context;

import com.quaviro.androidlibs.webview.utils.UtilsInit;

/**
 * Keeps the application for the helpers of this package (see {@link ContextUtils}).
 */
public class Utils {

    public static void init(Context context) {
        UtilsInit.init(context);
    }
}
