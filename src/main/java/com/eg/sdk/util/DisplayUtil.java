/*
 * Static entry that hands an activity to DisplayHelper.setDisplayInNotch.
 */
package com.eg.sdk.util;

import android.app.Activity;

import com.zennetra.core.basics.android.DisplayHelper;

public class DisplayUtil {

    public static void setDisplayInNotch(Activity activity) {
        DisplayHelper.setDisplayInNotch(activity);
    }
}
