/*
 * Network helpers: the type name comes from AppUtil, and the app counts as connected whenever
 * ConnectivityManager reports an active network.
 */
package com.pelvibex.sdk.open.utils;

import android.content.Context;

import com.eg.sdk.util.AppUtil;
import com.zennetra.core.basics.android.SystemHelper;

public class NetworkUtils {

    public static String getNetworkStateName(Context context) {
        return AppUtil.getNetworkType(context);
    }

    public static boolean isConnected(Context context) {
        return SystemHelper.connectivityManager(context).getActiveNetwork() != null;
    }
}
