/*
 * Launches the system package installer for an APK file, first checking on Android 8.0+ whether
 * the app may request package installs. Three entry points share that check: installApk works from
 * any Context and opens the permission screen as a new task, install opens it from an Activity for
 * a result, and installIfPermitted never opens it. When installs are allowed, each builds a VIEW
 * intent through startInstallIntent. That intent's URI comes from getApkUri: a FileProvider
 * content URI on Android 7.0+, and a file URI below that.
 */
package com.eg.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.eg.sdk.internal.EGLog;

import java.io.File;

/**
 * APK安装工具类
 * <p>负责APK安装相关的操作，包括权限检查和跳转安装界面</p>
 */
public final class ApkInstaller {
    private ApkInstaller() {

    }
    
    /**
     * 安装APK
     * <p>如果有安装权限，直接打开安装界面；如果没有权限，跳转到设置界面授予权限</p>
     * <p>适用于无需Activity结果回调的场景</p>
     * <p>需在AndroidManifest中配置FileProvider，authorities为 ${包名}.fileprovider</p>
     *
     * @param context 上下文（建议传递ApplicationContext）
     * @param file    APK文件
     */
    public static void installApk(Context context, File file) {
        // Null arguments or a missing file end the call silently, with no log and no settings
        // screen.
        if (context == null || file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }

        // Because this works from the application context, any intent started here needs
        // FLAG_ACTIVITY_NEW_TASK, which both the settings intent and the Context overload of
        // startInstallIntent add.
        Context appContext = context.getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager packageManager = appContext.getPackageManager();
            if (packageManager != null && !packageManager.canRequestPackageInstalls()) {
                // 跳转到系统设置界面，请求安装权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + appContext.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    appContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    EGLog.e(e, "ApkInstaller:installApk error.");
                }
                // Without permission the install is not attempted, and nothing here waits for the
                // settings screen; the caller has to call installApk again once the user has
                // granted permission.
                return;
            }
        }
        
        startInstallIntent(appContext, file);
    }
    
    /**
     * 安装APK
     * <p>如果有安装权限，直接打开安装界面；如果没有权限，跳转到设置界面授予权限</p>
     * <p>需在AndroidManifest中配置FileProvider，authorities为 ${包名}.fileprovider</p>
     * 
     * @param activity 当前Activity
     * @param file 要安装的APK文件
     * @param requestCode 请求码，用于接收设置界面返回结果，如果小于0则不跳转设置界面
     * @return true: 已启动安装界面；false: 已跳转到设置界面或安装失败
     */
    public static boolean install(Activity activity, File file, int requestCode) {
        if (activity == null || file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }
        
        // Android 8.0+ 需要检查安装权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager packageManager = activity.getPackageManager();
            if (packageManager != null && !packageManager.canRequestPackageInstalls()) {
                // 跳转到系统设置界面，请求安装权限
                if (requestCode >= 0) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    try {
                        activity.startActivityForResult(intent, requestCode);
                    } catch (ActivityNotFoundException e) {
                        // 无可用组件时跳转失败
                    }
                }
                return false; // 需要用户授权，无法立即安装
            }
        }
        
        // 有权限时，直接打开安装界面
        return startInstallIntent(activity, file);
    }

    /**
     * Makes the same checks as install but never opens the settings screen. A false result means
     * null input, a missing file, no install permission or a failed launch.
     */
    public static boolean installIfPermitted(Activity activity, File file) {
        if (activity == null || file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager packageManager = activity.getPackageManager();
            if (packageManager != null && !packageManager.canRequestPackageInstalls()) {
                return false;
            }
        }
        return startInstallIntent(activity, file);
    }
    
    /**
     * 启动安装Intent
     * 
     * @param activity 当前Activity
     * @param file 要安装的APK文件
     * @return true 启动成功
     */
    private static boolean startInstallIntent(Activity activity, File file) {
        // Java picks this overload over the Context one whenever the caller's static type is
        // Activity, so no FLAG_ACTIVITY_NEW_TASK is added here.
        Uri apkUri = getApkUri(activity, file);
        if (apkUri == null) {
            return false;
        }
        
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // The grant flag lets the installer read the content URI produced by FileProvider, which
        // it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
    
    /**
     * 启动Context安装Intent（用于ApplicationContext，需要添加FLAG_ACTIVITY_NEW_TASK）
     * 
     * @param context Context（建议传递ApplicationContext）
     * @param file 要安装的APK文件
     * @return true 启动成功
     */
    private static boolean startInstallIntent(Context context, File file) {
        Uri apkUri = getApkUri(context, file);
        if (apkUri == null) {
            return false;
        }
        
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
    
    /**
     * 获取APK Uri
     * 
     * @param activity 当前Activity
     * @param file APK文件
     * @return APK Uri，如果获取失败则返回null
     */
    private static Uri getApkUri(Activity activity, File file) {
        // The cast to Context selects the other overload; without it, this method would call
        // itself until the stack overflows.
        return getApkUri((Context) activity, file);
    }
    
    /**
     * 获取APK Uri（支持Context）
     * 
     * @param context Context
     * @param file APK文件
     * @return APK Uri，如果获取失败则返回null
     */
    private static Uri getApkUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0+ 需要使用FileProvider
            // authorities规则：包名 + ".fileprovider"
            try {
                // With package com.example the authority is com.example.fileprovider. The manifest
                // provider must use exactly that string and cover the file's directory, or
                // getUriForFile throws IllegalArgumentException and null is returned.
                return FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".fileprovider",
                        file
                );
            } catch (IllegalArgumentException e) {
                // FileProvider未配置时返回null
                return null;
            }
        } else {
            // Below Android 7.0 a plain file URI is used, and no FileProvider setup is needed.
            return Uri.fromFile(file);
        }
    }
}
