package com.quaviro.androidlibs.webview.utils;

import com.eg.sdk.util.AppUtil;

/**
 * The network the app is on, for the web pages.
 */
public class NetworkUtils {

    /**
     * wifi / cellular / ethernet / other / none, or "" when it cannot be read
     * (see {@link AppUtil#getNetworkType}).
     */
    public static String getNetworkType() {
        return AppUtil.getNetworkType(UtilsInit.getApp());
    }
}
