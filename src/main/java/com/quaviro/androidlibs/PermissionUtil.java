package com.quaviro.androidlibs;

import android.app.Activity;

/**
 * Holds the activity that runtime permission requests are made from.
 */
public class PermissionUtil {

    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }
}
