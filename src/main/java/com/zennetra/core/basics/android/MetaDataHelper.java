/*
 * Reads values from the app's manifest meta-data bundle and from its package info. The
 * read*MetaData methods go through readMetaData and appInfo. They let NameNotFoundException escape
 * and turn a null context, a missing bundle or a missing key into the matching DEFAULT_* constant.
 * booleanMetaValue uses appMetaBundle instead, which swallows that exception and returns the
 * caller's default. The package-info getters catch the exception and return null or -1.
 */
package com.zennetra.core.basics.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zennetra.core.basics.Preconditions;

import java.util.Locale;

/**
 * desc: 读取application meta data数据
 */
public class MetaDataHelper {

    public static final boolean DEFAULT_BOOLEAN = false;
    public static final String DEFAULT_STRING = "";
    public static final int DEFAULT_INT = -1;

    public static final double DEFAULT_DOUBLE = 0;
    public static final long DEFAULT_LONG = -1;

    public static boolean readBooleanMetaData(Context context, String metaName)
            throws PackageManager.NameNotFoundException {
        Object value = readMetaData(context, metaName);
        // The cast unboxes a Boolean, and a value of any other type throws ClassCastException.
        return (value == null) ? DEFAULT_BOOLEAN : (boolean) value;
    }

    public static boolean booleanMetaValue(Context context, String metaName,
                                           boolean defaultValue) {
        Bundle bundle = appMetaBundle(context);
        // A null bundle covers both a failed package lookup and an application without meta-data.
        if (bundle == null) return defaultValue;
        else {
            // Bundle.getBoolean also returns defaultValue when the key is missing or holds a
            // non-Boolean value.
            return bundle.getBoolean(metaName, defaultValue);
        }
    }

    private static Bundle appMetaBundle(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static double readDoubleMetaData(Context context, String metaName)
            throws PackageManager.NameNotFoundException {
        Object value = readMetaData(context, metaName);
        // Any Number in the bundle, such as an Integer or Float, is widened to double. Another
        // type throws ClassCastException.
        return (value == null) ? DEFAULT_DOUBLE : ((Number) value).doubleValue();
    }

    public static long readLongMetaData(Context context, String metaName)
            throws PackageManager.NameNotFoundException {
        Object value = readMetaData(context, metaName);
        // Any Number in the bundle, such as an Integer, is converted to long. Another type throws
        // ClassCastException.
        return (value == null) ? DEFAULT_LONG : ((Number) value).longValue();
    }

    public static int readIntMetaData(Context context, String metaName)
            throws PackageManager.NameNotFoundException {
        Object value = readMetaData(context, metaName);
        // The cast unboxes only an Integer. A Long or Float under the key throws
        // ClassCastException, unlike the double and long readers, which accept any Number.
        return (value == null) ? DEFAULT_INT : (int) value;
    }

    public static String readStringMetaData(Context context, String metaName)
            throws PackageManager.NameNotFoundException {
        Object value = readMetaData(context, metaName);
        // A non-String value throws ClassCastException, and a missing value yields the empty
        // string, not null.
        return (value == null) ? DEFAULT_STRING : (String) value;
    }

    public static String languageCode() {
        Locale locale = Locale.getDefault();
        // Joins language and country with an underscore, for example "en_US". When the default
        // locale has no country, the result ends in an underscore, as in "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * 返回应用的名字
     *
     * @param context Application/Activity/Service/BroadcastRecevier Context
     * @return application name
     */
    public static String getAppName(Context context) {
        try {
            PackageInfo packageInfo = packageInfo(context);
            // loadLabel returns a CharSequence, and toString keeps only its characters.
            return packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 返回application版本的名字
     *
     * @param context context
     * @return versionName
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = packageInfo(context);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 返回应用的版本号
     *
     * @param context context
     * @return versionCode
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = packageInfo(context);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 requests only the basic package fields, which include versionName and
        // versionCode.
        return packageManager.getPackageInfo(context.getPackageName(), 0);
    }

    private static Object readMetaData(Context context, String metaName)
            throws PackageManager.NameNotFoundException {
        ApplicationInfo info = appInfo(context);
        if (Preconditions.isNull(info)) return null;
        Bundle bundle = info.metaData;
        if (Preconditions.isNull(bundle)) return null;
        // A key that is present but mapped to null also yields null, so callers fall back to their
        // default either way.
        if (bundle.containsKey(metaName)) {
            return bundle.get(metaName);
        }
        return null;
    }

    private static ApplicationInfo appInfo(Context context) throws PackageManager.NameNotFoundException {
        // A null context returns null here instead of throwing, so read*MetaData returns its
        // default.
        if (Preconditions.isNull(context)) return null;
        return context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    }

}
