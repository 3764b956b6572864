package com.quaviro.sdk.common;

import android.content.Context;

import com.quaviro.androidlibs.webview.utils.UtilsInit;

/**
 * The application context kept by {@link Utils#init}, or found from the running process.
 */
public class ContextUtils {

    public static Context get() {
        return UtilsInit.getApp();
    }
}
