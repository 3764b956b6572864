/*
 * Collects app, device and environment facts for the SDK and performs a few device actions:
 * vibrating, copying to the clipboard and exiting the process. Most public methods catch failures
 * and return a fallback such as "", 0, -1, false or null instead of throwing. Private helpers feed
 * the public methods. The package-info and signature helpers back the version and digest getters.
 * The file readers back the CPU, GPU and SELinux checks. Reflection on the hidden SystemProperties
 * class backs the property lookups. The only shared state is one date formatter per thread, which
 * timestampToISO8601 reconfigures on every call.
 */
package com.eg.sdk.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityManager;

import com.eg.sdk.internal.EGLog;
import com.eg.sdk.internal.codec.Codec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * @Description: app操作工具模块
 */
public final class AppUtil {

    /**
     * 默认震动时长（毫秒）
     */
    private static final long DEFAULT_VIBRATE_MILLISECONDS = 50;

    /**
     * ISO8601时间格式解析器
     */
    private static final ThreadLocal<SimpleDateFormat> ISO_8601_SDF = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // The Z pattern writes the offset without a colon, such as +0800; timestampToISO8601
            // inserts the colon afterwards.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        }
    };

    /**
     * Private so the class is only used through its static methods.
     */
    private AppUtil() {
    }

    /**
     * 震动
     * _duration 震动时长，为 0 时使用默认时长
     */
    public static void vibrate(Context context, long _duration) {
        // Only exactly zero is replaced by the 50 ms default; a negative value is passed to the
        // Vibrator unchanged.
        long duration = (_duration == 0 ? DEFAULT_VIBRATE_MILLISECONDS : _duration);
        getVibrator(context).vibrate(duration);
    }

    /**
     * 震动:兼容android原生震动接口
     */
    public static void vibrate(Context context, long[] pattern, int repeat) {
        // Follows the platform rules: pattern alternates off and on durations, and repeat is the
        // index to loop from, or -1 to play once.
        getVibrator(context).vibrate(pattern, repeat);
    }

    /**
     * 复制文本到剪切板
     */
    public static void copyToClipboard(Context context, String text) {
        // Null or empty text returns early, so the current clipboard contents are left as they
        // are.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // The text serves as both the clip label and its content.
        ClipData clip = ClipData.newPlainText(text, text);
        clipboardManager(context).setPrimaryClip(clip);
    }

    /**
     * 剪切板管理
     */
    private static ClipboardManager clipboardManager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * 震动管理
     */
    private static Vibrator getVibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 获取metadata定义的string
     */
    public static String getMetaString(Context context, String key) {
        // A null Bundle means the lookup failed or the app declares no meta-data; both cases
        // return null here.
        Bundle metaData = getAppMetaData(context);
        if (metaData == null) {
            return null;
        }
        return metaData.getString(key);
    }

    /**
     * 获取metadata定义的bool
     */
    public static boolean getMetaBool(Context context, String key, boolean _default) {
        Bundle metaData = getAppMetaData(context);
        if (metaData == null) {
            return _default;
        }
        // Bundle.get is used instead of getBoolean so that values stored as strings or integers
        // can also be converted below.
        Object retObj = metaData.get(key);
        if (retObj == null) {
            return _default;
        }
        if (retObj instanceof Boolean) {
            return (Boolean) retObj;
        }
        if (retObj instanceof String) {
            // parseBoolean ignores case, so "TRUE" gives true, while any other text, such as
            // "yes", gives false rather than the default.
            return Boolean.parseBoolean((String) retObj);
        }
        if (retObj instanceof Integer) {
            // An integer value of 0 gives false and any other integer gives true; types such as
            // Float fall through to the default.
            return (Integer) retObj != 0;
        }
        return _default;
    }

    /**
     * 获取metadata定义的int
     */
    public static int getMetaInt(Context context, String key, int _default) {
        Bundle metaData = getAppMetaData(context);
        if (metaData == null) {
            return _default;
        }
        Object retObj = metaData.get(key);
        if (retObj == null) {
            return _default;
        }
        if (retObj instanceof Integer) {
            return (Integer) retObj;
        }
        if (retObj instanceof String) {
            try {
                // A string value such as "12" gives 12; text that is not a number, such as "abc",
                // returns the default.
                return Integer.parseInt((String) retObj);
            } catch (Exception ignore) {
                return _default;
            }
        }
        if (retObj instanceof Boolean) {
            // A boolean value maps to 1 for true and 0 for false.
            return ((Boolean) retObj ? 1 : 0);
        }

        return _default;
    }

    /**
     * Returns the application meta-data Bundle. It returns null when the app declares none or when
     * any exception occurs, which the getMeta* methods treat as "use the default".
     */
    public static Bundle getAppMetaData(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai;
            // API 33 and above use the ApplicationInfoFlags overload; older levels use the
            // int-flag overload.
            if (Build.VERSION.SDK_INT >= 33) {
                ai = pm.getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA)
                );
            } else {
                ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }
            if (null != ai) {
                return ai.metaData;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns a string with a collection of supported ABIs for this device's processor.
     * The ABI with more priority is at the beginning of the string, separated by commas.
     *
     * @return Platform supported ABIs separated by commas, from higher to lower priority.
     */
    public static String supportAbis() {
        // With no reported ABIs the result is "" rather than null.
        if (Build.SUPPORTED_ABIS == null || Build.SUPPORTED_ABIS.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
            String abi = Build.SUPPORTED_ABIS[i];
            sb.append(abi);
            // The separator is left off after the last entry, so ["arm64-v8a", "armeabi-v7a"]
            // becomes "arm64-v8a,armeabi-v7a".
            if (i != Build.SUPPORTED_ABIS.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Collects the pids whose process name equals the package name exactly. A process named with a
     * suffix, such as "pkg:remote", is not included. The result is empty, not null, when nothing
     * matches.
     */
    private static List<Integer> getGameProcessId(Context context) {
        List<Integer> list = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return list;
        }
        // 根据包名匹配 App 的进程
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
        if (appProcessInfoList == null || appProcessInfoList.isEmpty()) {
            return list;
        }
        String packageName = context.getPackageName();

        for (ActivityManager.RunningAppProcessInfo processInfo : appProcessInfoList) {
            if (processInfo == null) {
                continue;
            }
            // packageName is compared first, so a null processName does not throw.
            if (packageName.equals(processInfo.processName)) {
                list.add(processInfo.pid);
            }
        }

        return list;
    }


    /**
     * 退出程序
     */
    public static void exitGameProcess(Context activity) {
        try {
            // The pids are gathered before the activity is finished and any process is killed.
            List<Integer> pids = getGameProcessId(activity);
            if (activity instanceof Activity) {
                Activity _activity = (Activity) activity;
                // Skipped when the activity is already finishing, so finish is not called twice.
                if (!_activity.isFinishing()) {
                    _activity.finish();
                }
            }
            for (int pid : pids) {
                // A pid of 0 is skipped before calling killProcess.
                if (pid != 0) {
                    android.os.Process.killProcess(pid);
                }
            }
            // Ends the current VM after the kills. Any exception along the way is swallowed, so
            // the method returns normally when a step fails.
            System.exit(0);
        } catch (Exception e) {
        }
    }


    /**
     * 判断无障碍服务是否实际生效
     */
    public static boolean isAccessibilityEffectivelyOn(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null) {
            return false;
        }
        if (!accessibilityManager.isEnabled()) {
            return false;
        }

        // Touch exploration counts as on without checking the service list.
        if (accessibilityManager.isTouchExplorationEnabled()) {
            return true;
        }

        // The all-bits mask matches every feedback type, so any enabled service counts. The result
        // is true only when at least one service is listed.
        List<AccessibilityServiceInfo> enabledAccessibilityServiceList = accessibilityManager.getEnabledAccessibilityServiceList(0xffffffff);
        return (enabledAccessibilityServiceList != null && !enabledAccessibilityServiceList.isEmpty());
    }


    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Digests the first signer's certificate bytes with MD5 through Codec and lowercases the
     * result. It returns "" when there are no signers or on any error, and logs the error.
     */
    public static String getApkSign(Context context) {
        try {
            Signature[] signs = getSignatures(context);
            if (signs != null && signs.length != 0) {
                Signature sign = signs[0];
                return Codec.md5(sign.toByteArray()).toLowerCase();
            } else {
                return "";
            }
        } catch (Exception e) {
            EGLog.e(e, "getApkSign error");
            return "";
        }
    }

    /**
     * Same flow as getApkSign but with a SHA-1 digest of the first signer.
     */
    public static String getApkSHA1(Context context) {
        try {
            Signature[] signs = getSignatures(context);
            if (signs != null && signs.length != 0) {
                Signature sign = signs[0];
                return Codec.sha1(sign.toByteArray()).toLowerCase();
            } else {
                return "";
            }
        } catch (Exception e) {
            EGLog.e(e, "getApkSHA1 error");
            return "";
        }
    }

    /**
     * Same flow as getApkSign but with a SHA-256 digest of the first signer.
     */
    public static String getApkSHA256(Context context) {
        try {
            Signature[] signs = getSignatures(context);
            if (signs != null && signs.length != 0) {
                Signature sign = signs[0];
                return Codec.sha256(sign.toByteArray()).toLowerCase();
            } else {
                return "";
            }
        } catch (Exception e) {
            EGLog.e(e, "getApkSHA256 error");
            return "";
        }
    }

    /**
     * A null context and a null or empty package name both give "".
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }
        return packageName;
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            // Returns the label as the PackageManager resolves it; it returns "" when the lookup
            // throws.
            return pm.getApplicationLabel(appInfo).toString();
        } catch (Exception e) {
            EGLog.e(e, "getAppName error");
            return "";
        }
    }

    /**
     * 获取APK的版本信息：版本名+版本号
     */
    public static String getApkVersion(Context context) {
        try {
            PackageInfo packageInfo = getPackageInfo(context, 0);
            String versionName = packageInfo.versionName == null ? "" : packageInfo.versionName;
            long versionCode = getLongVersionCode(packageInfo);
            return versionName + '.' + versionCode;
        } catch (Exception e) {
            EGLog.e(e, "getApkVersion error");
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = getPackageInfo(context, 0);
            return packageInfo.versionName != null ? packageInfo.versionName : "";
        } catch (Exception e) {
            EGLog.e(e, "getVersionName error");
            return "";
        }
    }

    /**
     * The long version code is clamped to Integer.MAX_VALUE instead of being narrowed, so a large
     * long code cannot wrap to a negative int. Failures return -1.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = getPackageInfo(context, 0);

            long code = getLongVersionCode(packageInfo);
            if (code > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            } else {
                return (int) code;
            }
        } catch (Exception e) {
            EGLog.e(e, "getVersionCode error");
            return -1;
        }
    }

    /**
     * 优先通过 ConnectivityManager 获取，失败时降级到 NetworkInterface
     */
    public static String getLocalIp(Context context) {
        // A null from the first lookup, whether no address or an error, moves on to the interface
        // scan, which can also return null.
        String ipv4 = getIpByConnectivityManager(context);
        if (ipv4 != null) {
            return ipv4;
        }
        return getIpByNetworkInterface();
    }

    public static long getTotalMemoryBytes(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        // Without memory info the total is reported as 0.
        return memoryInfo == null ? 0 : memoryInfo.totalMem;
    }

    public static long getUsedMemoryBytes(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        if (memoryInfo == null) {
            return 0;
        }
        // Used memory is the total minus the available memory, floored at 0, so a reading where
        // available exceeds total gives 0 rather than a negative number.
        return Math.max(memoryInfo.totalMem - memoryInfo.availMem, 0L);
    }

    public static long getFreeMemoryBytes(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        if (memoryInfo == null) {
            return 0;
        }
        return Math.max(memoryInfo.availMem, 0L);
    }

    /**
     * Fills a fresh MemoryInfo from ActivityManager. It returns null for a null context, a missing
     * service or any Throwable, and callers map that to 0.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Values at or below 0 give "". For example, 536870912 bytes is 512 MiB and gives "512MB".
     * Another example, 1610612736 bytes, is 1536 MiB and goes past 1024, giving "1.50GB". Units
     * are powers of 1024.
     */
    public static String formatMemoryMBGB(long bytes) {
        if (bytes <= 0) {
            return "";
        }
        double mb = bytes / (1024.0 * 1024.0);
        if (mb >= 1024.0) {
            double gb = mb / 1024.0;
            return String.format(Locale.US, "%.2fGB", gb);
        }
        // Below 1024 MiB the value is rounded to a whole number with no decimals.
        return String.format(Locale.US, "%.0fMB", mb);
    }

    /**
     * Counts the entries under the CPU sysfs directory whose names are "cpu" followed only by
     * digits. Entries such as "cpufreq" or "cpuidle" are not counted. When the directory is
     * unreadable or no entry matches, it falls back to availableProcessors, and the result is
     * never below 1.
     */
    public static int getCpuCoreCount() {
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return Math.max(Runtime.getRuntime().availableProcessors(), 1);
            }
            int count = 0;
            for (File f : files) {
                if (f == null) {
                    continue;
                }
                String name = f.getName();
                if (name != null && name.matches("cpu[0-9]+")) {
                    count++;
                }
            }
            if (count > 0) {
                return count;
            }
        } catch (Throwable ignored) {
        }
        return Math.max(Runtime.getRuntime().availableProcessors(), 1);
    }

    public static long getCpuMaxFreqKHz() {
        long max = 0;
        try {
            // Cores are assumed to be numbered 0 to count-1. Each core's maximum frequency file is
            // read, and the largest value found is kept.
            int cores = getCpuCoreCount();
            for (int i = 0; i < cores; i++) {
                long v = readLongFromFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
                if (v > max) {
                    max = v;
                }
            }
        } catch (Throwable ignored) {
        }

        // Only when no core file gave a positive value is the policy0 node tried. The result can
        // still be 0.
        if (max <= 0) {
            max = readLongFromFile("/sys/devices/system/cpu/cpufreq/policy0/cpuinfo_max_freq");
        }
        return max;
    }

    /**
     * Sources are tried in a fixed order: three kernel nodes, then the properties ro.hardware.egl,
     * ro.board.platform and ro.hardware. The first non-empty value wins. The last property is
     * returned even when it is empty, so the result is "" rather than null.
     */
    public static String getGpuModel() {
        // 无法直接通过 Android 公共 API 获取 GPU 型号。
        // 这里使用“尽力而为”的方式尝试从常见系统属性/内核节点读取，若系统不提供则返回空字符串。
        String v = readFirstNonEmptyLine(
                "/sys/class/kgsl/kgsl-3d0/gpu_model",
                "/proc/gpuinfo",
                "/sys/kernel/gpu/gpu_model"
        );
        if (!TextUtils.isEmpty(v)) {
            return v;
        }

        v = getSystemProperty("ro.hardware.egl");
        if (!TextUtils.isEmpty(v)) {
            return v;
        }

        v = getSystemProperty("ro.board.platform");
        if (!TextUtils.isEmpty(v)) {
            return v;
        }

        v = getSystemProperty("ro.hardware");
        return v;
    }

    public static int getBatteryLevelPercent(Context context) {
        if (context == null) {
            return -1;
        }
        try {
            // Registering with a null receiver only returns the sticky battery broadcast, without
            // subscribing to future changes.
            Intent i = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (i == null) {
                return -1;
            }
            int level = i.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = i.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // A missing level or a scale of zero or less returns -1, which also keeps the division
            // below from dividing by zero.
            if (level < 0 || scale <= 0) {
                return -1;
            }
            // For example, level 45 with scale 50 gives 4500 / 50 = 90.
            return Math.round((level * 100f) / scale);
        } catch (Throwable ignored) {
            return -1;
        }
    }

    /**
     * 分身
     */
    public static boolean isClonedApp(Context context) {
        if (context == null) {
            return false;
        }
        // 通过 uid 判断是否运行在非主用户（多用户/分身环境），可能存在误报
        try {
            int uid = android.os.Process.myUid();
            // Android assigns each user a block of 100000 uids. For example, uid 1010123 gives
            // user 10 and returns true, while uid 10123 gives user 0 and returns false.
            int userId = uid / 100000;
            return userId > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Runs three checks in turn, each in its own try, so one failing check does not skip the rest.
     * The first match returns true. The checks are the data directory, then the files directory,
     * then the process name.
     */
    public static boolean isVirtualEnvironment(Context context) {
        if (context == null) {
            return false;
        }

        // 无法保证一层判断下全部这些文件都可以访问到
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            String dataDir = appInfo == null ? null : appInfo.dataDir;
            if (!TextUtils.isEmpty(dataDir)) {
                // The path is lowercased so the substring match ignores case.
                String d = dataDir.toLowerCase(Locale.US);
                if (d.contains("virtual") || d.contains("parallel") || d.contains("clone")) {
                    return true;
                }
            }
        } catch (Throwable ignored) {

        }

        try {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                String path = filesDir.getAbsolutePath().toLowerCase(Locale.US);
                if (path.contains("virtual") || path.contains("parallel") || path.contains("clone")) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }

        // 某些双开机制会让当前进程名与包名不一致
        try {
            String processName = getCurrentProcessName(context);
            String pkg = context.getPackageName();
            if (!TextUtils.isEmpty(processName) && !TextUtils.isEmpty(pkg)) {
                // A process named exactly the package, or "pkg:suffix", passes. A name that
                // differs entirely, such as another package, counts as a virtual environment.
                if (!processName.equals(pkg) && !processName.startsWith(pkg + ":")) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * 检测常见双开/分身工具
     */
    public static boolean hasMultiOpenTool(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }

        // 常见工具包名
        final String[] pkgs = new String[]{
                "com.lbe.parallel",
                "com.lbe.parallel.intl",
                "com.excelliance.multiaccount",
                "com.excean.parallelspace",
                "com.parallel.space.lite",
                "com.jiubang.commerce.gomultiple"
        };
        // getPackageInfo throws when a package is not installed, so only a lookup that succeeds
        // returns true. The first package found ends the scan.
        for (String pkg : pkgs) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /**
     * 获取 data 分区存储空间总量
     */
    public static long getStorageTotalBytes(Context context) {
        try {
            File path = Environment.getDataDirectory();
            if (path == null) {
                return 0;
            }
            StatFs statFs = new StatFs(path.getAbsolutePath());
            // API 18 and above read the byte total directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return statFs.getTotalBytes();
            }
            // Both factors are cast to long before multiplying. For example, 1,000,000 blocks of
            // 4096 bytes is 4,096,000,000 bytes, which would overflow an int.
            return (long) statFs.getBlockCount() * (long) statFs.getBlockSize();
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * 获取 data 分区存储空间可用量
     */
    public static long getStorageFreeBytes(Context context) {
        try {
            File path = Environment.getDataDirectory();
            if (path == null) {
                return 0;
            }
            StatFs statFs = new StatFs(path.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return statFs.getAvailableBytes();
            }
            // Uses available blocks, which excludes blocks the filesystem holds back, multiplied
            // in long as above.
            return (long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize();
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * 通过 ConnectivityManager 获取活跃网络的 IPv4 地址（API 23+）
     * 只返回当前活跃网络接口（WiFi/CELLULAR/ETHERNET）的地址
     */
    private static String getIpByConnectivityManager(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }
            // API 23+ 才能获取活跃网络
            Network activeNetwork = cm.getActiveNetwork();
            if (activeNetwork == null) {
                return null;
            }
            NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);
            if (nc == null) {
                return null;
            }
            // 检查是否是 WiFi、移动网络或以太网
            if (!nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                !nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                !nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                // A VPN-only or other transport type returns null and falls through to the
                // interface scan.
                return null;
            }
            // 获取链接属性
            LinkProperties lp = cm.getLinkProperties(activeNetwork);
            if (lp == null) {
                return null;
            }
            // 遍历链接地址，只返回 IPv4
            for (LinkAddress linkAddr : lp.getLinkAddresses()) {
                InetAddress addr = linkAddr.getAddress();
                // Returns the first IPv4 address in link order that is not a loopback address;
                // IPv6 addresses are skipped.
                if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                    return addr.getHostAddress();
                }
            }
        } catch (Throwable ignored) {
            // 任何异常都返回 null 降级到 NetworkInterface
        }
        return null;
    }

    /**
     * 通过 NetworkInterface 遍历所有网络接口获取 IPv4 地址
     * 是 ConnectivityManager 的降级方案
     */
    private static String getIpByNetworkInterface() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Interfaces are scanned in enumeration order, and the first address that qualifies
            // ends the search. The result depends on which interface the system lists first.
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // 只取 up 且非 loopback 的接口
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = inetAddresses.nextElement();
                        if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
            // 静默失败，允许调用者接收 null
        }
        return null;
    }

    /**
     * Lookups use the calling app's own package. NameNotFoundException reaches the caller, and the
     * public getters catch it.
     */
    private static PackageInfo getPackageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getPackageInfo(context.getPackageName(), flags);
    }

    private static long getLongVersionCode(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return 0L;
        }
        // API 28 and above return the full long code, which includes the major version bits. Older
        // levels return the int versionCode widened to long.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return packageInfo.getLongVersionCode();
        } else {
            return packageInfo.versionCode;
        }
    }

    private static Signature[] getSignatures(Context context) throws PackageManager.NameNotFoundException {
        // API 28 and above read the signers of the APK contents from signingInfo, and a missing
        // signingInfo returns null. Older levels use the signatures array.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            PackageInfo packageInfo = getPackageInfo(context, PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo.signingInfo == null) {
                return null;
            }
            return packageInfo.signingInfo.getApkContentsSigners();
        } else {
            PackageInfo packageInfo = getPackageInfo(context, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        }
    }

    public static String timestampToISO8601(long timestamp) {
        // Each thread keeps its own formatter because SimpleDateFormat is not thread-safe. The
        // time zone is set on every call because the formatter is reused and the default zone can
        // change between calls.
        SimpleDateFormat dateFormat = ISO_8601_SDF.get();
        TimeZone tz = TimeZone.getDefault();
        if (tz == null) {
            tz = TimeZone.getTimeZone("UTC");
        }
        dateFormat.setTimeZone(tz);
        String result = dateFormat.format(new Date(timestamp));
        final int len = result.length();
        // Splits the last two characters of the offset off with a colon, so "+0800" becomes
        // "+08:00".
        if (len > 2) {
            result = result.substring(0, len - 2) + ":" + result.substring(len - 2);
        }
        return result;
    }

    /**
     * 获取运营商名称
     * 通过 TelephonyManager 获取当前网络运营商名称
     */
    public static String getCarrierName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // A null operator name, a missing service and any failure all give "".
            String operatorName = tm.getNetworkOperatorName();
            return operatorName != null ? operatorName : "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * 获取网络类型
     * 返回值：wifi / cellular / ethernet / other / none / ""
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "";
            }
            // No active network gives "none", whereas a missing service or missing capabilities
            // give "".
            Network activeNetwork = cm.getActiveNetwork();
            if (activeNetwork == null) {
                return "none";
            }
            NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);
            if (nc == null) {
                return "";
            }
            // Transports are checked in the order Wi-Fi, cellular, then Ethernet, so a network
            // reporting both Wi-Fi and cellular is reported as "wifi". Any other transport gives
            // "other".
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "wifi";
            } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "cellular";
            } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return "ethernet";
            }
            return "other";
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * 获取屏幕分辨率信息
     * 格式：宽x高@dpi 例如 1280x720@320
     */
    public static String getScreenInfo(Context context) {
        if (context == null) {
            return "";
        }
        try {
            DisplayMetrics metrics = context.getResources() != null
                    ? context.getResources().getDisplayMetrics()
                    : null;
            if (metrics == null) {
                return "";
            }
            // Joins the current pixel size and density, for example "1080x2400@440".
            return metrics.widthPixels + "x" + metrics.heightPixels + "@" + metrics.densityDpi;
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Compares Build fields against known emulator markers in order, and any match returns true.
     * The last check treats any product name containing "sdk" as an emulator.
     */
    public static boolean isEmulator() {
        String fingerprint = Build.FINGERPRINT;
        String model = Build.MODEL;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String product = Build.PRODUCT;
        String manufacturer = Build.MANUFACTURER;

        if (fingerprint != null && (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown"))) {
            return true;
        }

        if (model != null && (model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for x86"))) {
            return true;
        }

        if (manufacturer != null && manufacturer.contains("Genymotion")) {
            return true;
        }

        if (brand != null && device != null && brand.startsWith("generic") && device.startsWith("generic")) {
            return true;
        }

        return product != null && product.contains("sdk");
    }

    /**
     * Checks run cheapest first, and the first hit returns true. The order is build tags, fixed su
     * and manager file paths, su on PATH, installed manager packages, risky system properties,
     * then permissive SELinux. Any Throwable makes the whole check return false.
     */
    public static boolean isRooted(Context context) {
        // 返回值含义必须是 true=已 Root/true=很可能已 Root
        try {
            String tags = Build.TAGS;
            // The test-keys tag marks a build signed with test keys rather than release keys.
            if (tags != null && tags.contains("test-keys")) {
                return true;
            }

            final String[] paths = new String[]{
                    "/system/app/Superuser.apk",
                    "/system/app/SuperSU.apk",
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/sbin/su",
                    "/system/su",
                    "/system/bin/.ext/.su",
                    "/system/usr/we-need-root/su-backup",
                    "/data/local/su",
                    "/data/local/bin/su",
                    "/data/local/xbin/su",
                    "/sbin/magisk",
                    "/data/adb/magisk"
            };
            for (String p : paths) {
                if (new File(p).exists()) {
                    return true;
                }
            }

            // PATH 命中也视为可疑
            if (existsInPath("su")) {
                return true;
            }

            // 已安装的 Root 管理器包名
            if (isKnownRootManagerInstalled(context)) {
                return true;
            }

            // 常见危险系统属性
            if (hasDangerousSystemProperties()) {
                return true;
            }

            // SELinux permissive
            if (isSelinuxPermissive()) {
                return true;
            }

            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Splits PATH on ':' and skips blank entries. It returns true when any directory contains a
     * file with the given name.
     */
    private static boolean existsInPath(String binary) {
        try {
            String path = System.getenv("PATH");
            if (path == null || path.trim().isEmpty()) {
                return false;
            }
            String[] parts = path.split(":");
            for (String p : parts) {
                if (p == null || p.trim().isEmpty()) {
                    continue;
                }
                File f = new File(p, binary);
                if (f.exists()) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static boolean isKnownRootManagerInstalled(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        final String[] pkgs = new String[]{
                "com.topjohnwu.magisk",
                "eu.chainfire.supersu",
                "com.noshufou.android.su",
                "com.koushikdutta.superuser",
                "com.thirdparty.superuser",
                "com.yellowes.su"
        };
        for (String pkg : pkgs) {
            try {
                // As in hasMultiOpenTool, a lookup that does not throw means the package is
                // installed.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    private static boolean hasDangerousSystemProperties() {
        try {
            // SystemProperties is not public API, so it is reached by reflection. Any reflection
            // failure returns false.
            Class<?> spClazz = Class.forName("android.os.SystemProperties");
            Method get = spClazz.getMethod("get", String.class);

            String roSecure = (String) get.invoke(null, "ro.secure");
            // ro.secure of "0", ro.debuggable of "1" or service.adb.root of "1" each count as a
            // hit. A missing property reads as a non-matching value.
            if ("0".equals(roSecure)) {
                return true;
            }
            String roDebuggable = (String) get.invoke(null, "ro.debuggable");
            if ("1".equals(roDebuggable)) {
                return true;
            }
            String serviceAdbRoot = (String) get.invoke(null, "service.adb.root");
            return "1".equals(serviceAdbRoot);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isSelinuxPermissive() {
        try {
            // /sys/fs/selinux/enforce: 1=enforcing, 0=permissive
            String enforce = readFirstLine("/sys/fs/selinux/enforce");
            // The enforce node holds "0" when SELinux is permissive. A missing or unreadable node
            // reads as null and counts as not permissive.
            if ("0".equals(enforce)) {
                return true;
            }
            // 老系统可能在 /selinux/enforce
            enforce = readFirstLine("/selinux/enforce");
            return "0".equals(enforce);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns the trimmed first line of the file. It returns null when the file is missing, is
     * empty or cannot be read. The reader is closed by try-with-resources.
     */
    private static String readFirstLine(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                return null;
            }
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f)))) {
                String line = br.readLine();
                return line == null ? null : line.trim();
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Text that is empty or not a number, and any read failure, give 0. For example, "2841600"
     * gives 2841600.
     */
    private static long readLongFromFile(String path) {
        try {
            String s = readFirstLine(path);
            if (TextUtils.isEmpty(s)) {
                return 0;
            }
            return Long.parseLong(s.trim());
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Returns the first non-empty first line among the paths, in order, and "" when none has one.
     */
    private static String readFirstNonEmptyLine(String... paths) {
        if (paths == null) {
            return "";
        }
        for (String p : paths) {
            String line = readFirstLine(p);
            if (!TextUtils.isEmpty(line)) {
                return line;
            }
        }
        return "";
    }

    /**
     * Reads a system property through the same reflected get(String) call. A non-string result or
     * any failure gives "".
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> spClazz = Class.forName("android.os.SystemProperties");
            Method get = spClazz.getMethod("get", String.class);
            Object out = get.invoke(null, key);
            return out instanceof String ? (String) out : "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * API 28 and above ask Application directly. Otherwise, or when that call throws, the running
     * processes are scanned for the current pid. The method returns "" when nothing is found.
     */
    private static String getCurrentProcessName(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Application.getProcessName();
            }
        } catch (Throwable ignored) {
        }

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return "";
            }
            int pid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p == null) {
                    continue;
                }
                if (p.pid == pid) {
                    return p.processName != null ? p.processName : "";
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }


}
