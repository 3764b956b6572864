/*
 * Thin static wrappers for app-level actions. They read this app's name and icon, install an APK
 * from a file path, check whether a package is installed, and start another package's launcher
 * activity. getAppInfo packs the name and icon into the immutable AppInfo holder.
 */
package com.pelvibex.sdk.open.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.eg.sdk.util.ApkInstaller;
import com.eg.sdk.util.AppUtil;
import com.pelvibex.sdk.framework.utils.CommonUtil;

import java.io.File;

public class AppUtils {

    public static AppInfo getAppInfo(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        return new AppInfo(AppUtil.getAppName(context), icon);
    }

    public static void installApp(Context context, String apkPath) {
        ApkInstaller.installApk(context, new File(apkPath));
    }

    public static boolean isInstallApp(Context context, String pkgName) {
        return CommonUtil.checkPackInstalled(context, pkgName);
    }

    public static void launchApp(Context context, String pkgName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; in that case nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            // NEW_TASK is needed because the context passed in may be an application context
            // rather than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static class AppInfo {
        private final String name;
        private final Drawable icon;

        AppInfo(String name, Drawable icon) {
            this.name = name;
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public Drawable getIcon() {
            return icon;
        }
    }
}
