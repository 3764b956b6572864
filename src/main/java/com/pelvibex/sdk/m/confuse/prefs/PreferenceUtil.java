/*
 * Reads the string saved under key through SpUtils, passing defValue along as the default.
 */
package com.pelvibex.sdk.m.confuse.prefs;

import android.content.Context;

import com.pelvibex.sdk.open.utils.SpUtils;

public class PreferenceUtil {

    public static String getStringData(Context context, String key, String defValue) {
        return SpUtils.get(context, key, defValue);
    }
}
