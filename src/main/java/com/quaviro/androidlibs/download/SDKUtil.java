/*
 * Static helpers used around the download and update flow: toasts from text or string resources, a
 * four-digit random string, activity and dialog lifecycle checks, loading properties from assets,
 * installed-package and foreground-process queries, launching another app, and phone-number and
 * fast-click checks. The methods are independent and share no state except lastClickTime, which
 * only isFastClick reads and writes. Many of them guard against null contexts or ended activities
 * and log or swallow exceptions rather than throw, so callers get false, an empty result or no
 * effect on failure.
 */
package com.quaviro.androidlibs.download;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quaviro.sdk.common.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtil {
    /**
     * Time in milliseconds of the last click isFastClick accepted; it starts at 0, so the first
     * call is never reported as fast.
     */
    private static long lastClickTime;
    public static final String TAG = "Bingo.SDKUtil";

    /**
     * Does nothing for a null context or for null or empty text.
     */
    public static void showToastByData(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            CommonUtils.showToast(context, text);
        }
    }

    public static void showToastByName(Context context, String rName) {
        if (context != null && !TextUtils.isEmpty(rName)) {
            // Looks the string resource up by name and hands the id to showToastById, where a bad
            // id is caught.
            showToastById(context, ResourceUtils.getStringId(context, rName));

        }
    }

    public static void showToastById(Context context, int rId) {
        if (context == null) {
            return;
        }
        // Tries the shared toast helper with the resolved text first. If resolving the id or
        // showing fails, it falls back to a plain short Toast on the application context, and a
        // second failure is only printed.
        try {
            CommonUtils.showToast(context, context.getResources().getText(rId).toString());
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(context.getApplicationContext(), rId, Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * 产生4位随机数(1000--9999)
     *
     * @return 4位非0开头的随机数
     */
    public static String getRamdonNum() {
        // The first digit comes from 1..9 (Math.random()*9+1, truncated) and the next three from
        // 0..9; e.g. draws 0.5, 0.12, 0.99 and 0.0 give "5190".
        String result = (int) (Math.random() * 9 + 1) + "";
        for (int i = 0; i < 3; i++) {
            result += (int) (Math.random() * 10) + "";
        }
        return result;
    }

    public static boolean getSIMState(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // True only when the SIM reports READY; absent, locked or unknown states all give false.
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isValidActivity(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "isValidActivity Activity is null!");
            return false;
        }
        // On API 17 and above, an activity that is finishing or destroyed counts as
        // invalid; below 17 isDestroyed() is not available, so finishing alone decides.
        if (Build.VERSION.SDK_INT >= 17) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                Log.e(TAG, "isValidActivity Activity is invalid. " + activity + " isFinishing-->" + activity.isFinishing() + " isDestroyed-->" + activity.isDestroyed());
                return false;
            }
        } else {
            if (activity.isFinishing()) {
                Log.e(TAG, "isValidActivity Activity is invalid. " + activity + " isFinishing-->" + activity.isFinishing());
                return false;
            }
        }
        return true;
    }

    /**
     * Dismisses only a showing dialog, and only while the activity behind its context is still
     * alive, because dismissing a dialog whose activity has ended can throw.
     */
    public static void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            // The dialog's context is cast to ContextWrapper and unwrapped one level. A base
            // context that is not an Activity skips the lifecycle check and is dismissed directly.
            Context baseContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                if (Build.VERSION.SDK_INT >= 17) {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        dismissWithTryCatch(dialog);
                    }
                } else {
                    if (!activity.isFinishing()) {
                        dismissWithTryCatch(dialog);
                    }
                }
            } else {
                dismissWithTryCatch(dialog);
            }
        }
    }

    /**
     * Any exception from dismiss is swallowed, so callers never see a failure.
     */
    private static void dismissWithTryCatch(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (final IllegalArgumentException e) {
            // Do nothing.
        } catch (final Exception e) {
            // Do nothing.
        }
    }

    /**
     * Loads a properties file from the app's assets. A missing or unreadable file is logged and
     * yields an empty Properties, so callers fall back to their defaults, and the stream is closed
     * in finally either way.
     */
    public static Properties readPropertites(Context context, String file) {
        Properties prop = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(file);
            prop.load(inputStream);
        } catch (IOException e) {
            Log.w(TAG, file + " 未配置，使用默认值");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }
        return prop;
    }


    /**
     * Scans every installed package for one fixed package name; returns false when the list is
     * null or nothing matches.
     */
    public static boolean isWeixinInstalled(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Copies each bundle entry into a JSON object and returns its string form. An entry whose put
     * fails is printed and skipped, and an empty bundle gives "{}".
     */
    public static String bundle2Json(Bundle bundle) {
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                // JSONObject.wrap exists only from KitKat, so older versions put the raw value.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    json.put(key, bundle.get(key));
                } else {
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * 判断指定进程是否处于前台
     *
     * @param context
     * @param packagename
     * @return
     */
    public static boolean getRunningAppProcesses(Context context, String packagename) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        // Matches only a process whose name equals the given string exactly and whose importance
        // is foreground; a background process with that name gives false.
        for (ActivityManager.RunningAppProcessInfo running : list) {
            if (running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (running.processName.equals(packagename)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 跳转到指定app内指定activity
     *
     * @param context     上下文
     * @param packageName 包名
     * @param clazzName   activity路径
     * @return true：启动成功 false：启动失败
     */
    public static boolean openApp(Context context, String packageName, String clazzName) {
        // An empty class name falls back to the package's launch intent.
        if (TextUtils.isEmpty(clazzName)) {
            return openApp(context, packageName);
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, clazzName));
            // The activity is started from the application context, which is not an Activity, so
            // the new-task flag is required.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Any failure to start, such as an unknown component, returns false instead of
                // throwing.
                context.getApplicationContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 判断指定包名的app是否安装
     * 安装弹出相应app
     *
     * @param context     上下文
     * @param packagename 包名
     * @return true：启动成功 false：启动失败
     */
    public static boolean openApp(Context context, String packagename) {
        boolean result = true;
        PackageInfo packageinfo = null;
        try {
            // A package that is not installed shows a toast and returns false just below.
            packageinfo = context.getApplicationContext().getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = false;
            CommonUtils.showToast(context, "应用不存在[" + packagename + "]。");
        }
        if (packageinfo == null) {
            return false;
        }

        // An installed package with no launcher entry gives a null intent and another toast.
        Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(packagename);
        if (resolveIntent == null) {
            CommonUtils.showToast(context, "启动应用失败[" + packagename + "]。");
            return false;
        }
        context.startActivity(resolveIntent);
        // result can only be true here, because a missing package has already returned.
        return result;
    }

    /**
     * 手机号验证
     */
    public static boolean isPhoneNum(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            // Trims before checking, so " 13812345678 " has length 11 and a leading 1 and passes;
            // only the length and the first character are checked.
            return phone.trim().length() == 11 && phone.trim().startsWith("1");
        }
    }

    /**
     * A click within 600 ms of the last accepted one counts as fast. E.g. with a click accepted at
     * 1000, a call at 1500 returns true and leaves the stamp, and a call at 1700 returns false and
     * moves it to 1700.
     */
    public static synchronized boolean isFastClick() {
        synchronized (CommonUtils.class) {
            long time = System.currentTimeMillis();
            if (time - lastClickTime < 600L) {
                return true;
            } else {
                lastClickTime = time;
                return false;
            }
        }
    }

    public static boolean isActivityRunning(Context activity) {
        if (activity instanceof Activity) {
            // Below API 17 any Activity counts as running. From 17 on, a destroyed or finishing
            // one does not, and a non-Activity context never does.
            if (Build.VERSION.SDK_INT < 17) {
                return true;
            }
            if (((Activity) activity).isDestroyed() || ((Activity) activity).isFinishing()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 是否是当天第一次加载
     * @param context
     * @param key
     * @return
     */
    public static boolean isTodayFirst(Context context, String key) {
        //unuse
        return false;

    }

}
