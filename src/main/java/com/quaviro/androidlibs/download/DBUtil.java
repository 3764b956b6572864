/*
 * Each call builds a PreferencesHelper for the named file and reads or writes a single key, so
 * nothing is cached between calls. Writes go through putApply. Reads return a default instead of
 * failing when the key is absent, and for booleans that default is the caller's defValue.
 */
package com.quaviro.androidlibs.download;

import android.content.Context;

import com.zennetra.core.persistence.PreferencesHelper;

/**
 * Values kept in the SharedPreferences file named by the caller.
 */
public class DBUtil {

    /**
     * "" when the key is absent.
     */
    public static String getString(Context context, String fileName, String key) {
        String value = PreferencesHelper.build(context, fileName).getString(key);
        // A null from getString, whether from an absent key or a stored null, becomes "" so
        // callers never see null.
        return value == null ? "" : value;
    }

    public static void setString(Context context, String fileName, String key, String value) {
        PreferencesHelper.build(context, fileName).putApply(key, value);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        PreferencesHelper.Builder prefs = PreferencesHelper.build(context, fileName);
        // contains is checked first so that an absent key gives defValue rather than whatever
        // getBoolean returns for a missing key.
        return prefs.contains(key) ? prefs.getBoolean(key) : defValue;
    }

    public static void setBoolean(Context context, String fileName, String key, boolean value) {
        PreferencesHelper.build(context, fileName).putApply(key, value);
    }

    /**
     * 0 when the key is absent.
     */
    public static long getLong(Context context, String fileName, String key) {
        PreferencesHelper.Builder prefs = PreferencesHelper.build(context, fileName);
        return prefs.contains(key) ? prefs.getLong(key) : 0;
    }

    public static void setLong(Context context, String fileName, String key, long value) {
        PreferencesHelper.build(context, fileName).putApply(key, value);
    }

    public static void remove(Context context, String fileName, String key) {
        PreferencesHelper.build(context, fileName).remove(key);
    }
}
