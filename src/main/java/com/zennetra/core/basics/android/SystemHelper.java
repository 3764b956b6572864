/*
 * Static helpers over Android system services: storage and RAM sizes in megabytes, battery,
 * connectivity and display accessors, clipboard and vibrator control, and ending the app's
 * processes. Clipboard and vibrator methods take no Context and read the static
 * JoYoCommonProvider.sContext instead. The other methods take a Context or need none. exitProcess
 * gathers the app's pids from the running-process list, finishes a passed Activity, kills each pid
 * and then exits the VM.
 */
package com.zennetra.core.basics.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import com.zennetra.core.basics.JoYoCommonProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SystemHelper {

    /**
     * Bytes in a mebibyte (1,048,576). The size methods divide byte counts by it with integer
     * division, so fractions of a megabyte are dropped.
     */
    public static final long MB = 1024L * 1024L;
    public static final long KB = 1024L;

    /**
     * 获取存储空间总容量
     *
     * @return 单位M
     */
    public static long storageTotalSize() {
        // Only the file system of the external storage directory is measured. The total is block
        // count times block size in bytes, divided by MB. For example, 1,000,000 blocks of 4096
        // bytes give 4,096,000,000 bytes, which returns 3906 (3906.25 truncated).
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return (totalBlocks * blockSize) / MB;
    }

    /**
     * 获取精确的手机内存: 可用内存
     *
     * @param context 上下文
     * @return 单位M
     */
    public static long systemRamFreeMemorySize(Context context) {
        return systemMemoryInfo(context).availMem / MB;
    }

    /**
     * 获得系统总内存: 总内存
     *
     * @param context 上下文
     * @return 单位M
     */
    public static long systemRamTotalMemSize(Context context) {
        return systemMemoryInfo(context).totalMem / MB;
    }

    /**
     * Fills a new MemoryInfo from ActivityManager on each call, so systemRamFreeMemorySize and
     * systemRamTotalMemSize read separate snapshots.
     */
    private static ActivityManager.MemoryInfo systemMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memInfo);
        return memInfo;
    }

    // API LEVEL MUST >= 21
    public static BatteryManager batteryManagerApi21(Context context) {
        // Returns null below API 21, so callers on older devices must check for null before use.
        if(Build.VERSION.SDK_INT >= 21){
            return (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        }
        return null;
    }

    public static ConnectivityManager connectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static DisplayMetrics displayMetrics() {
        // Uses the system-wide Resources, which needs no Context.
        return Resources.getSystem().getDisplayMetrics();
    }

    //================================= Clipboard
    public static void copyToClipboard(String label, String content) {
        // Reads the static JoYoCommonProvider.sContext, so that field must be set before any
        // clipboard or vibrator method here runs.
        ClipboardManager clipboardManager = (ClipboardManager) JoYoCommonProvider.sContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(label, content);
        clipboardManager.setPrimaryClip(clipData);
    }

    //================================= Vibrator
    public static void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) JoYoCommonProvider.sContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * @param pattern 数组第一个元素为一个闭环开始和持续时间1S=1000MS，随后元素交替表示关闭和打开、关闭和打开...
     * @param repeat  如果repeat为0,一直重复俘获一个振动的循环，知道手动cancel了。如果repeat为-1，仅仅只有一个振动。
     *                这个pattern参数是一个long值的数组。它好比在构造一种乐谱文件，pattern（乐谱）包含着在节奏，空拍
     */
    public static void vibrate(long[] pattern, int repeat) {
        // A repeat other than -1 is an index into pattern where looping restarts. For example, {0,
        // 200, 100, 200} with repeat 2 waits 0 ms and buzzes 200 ms, then loops a 100 ms pause and
        // a 200 ms buzz until vibrateCancel.
        Vibrator vibrator = (Vibrator) JoYoCommonProvider.sContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeat);
    }

    /**
     * 停止
     */
    public static void vibrateCancel() {
        Vibrator vibrator = (Vibrator) JoYoCommonProvider.sContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    public static void exitProcess(Context context) {
        try {
            List<Integer> pids = getProcessId(context);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            // Pids equal to 0 are skipped. Killing the current process's own pid can end execution
            // before System.exit is reached.
            for (int pid : pids) {
                if (pid != 0) {
                    Process.killProcess(pid);
                }
            }
            System.exit(0);
        } catch (Exception e) {
        }

    }

    /**
     * @param context
     * @return 获取当前应用进程的PID
     */
    private static List<Integer> getProcessId(Context context) {
        List<Integer> pids = new ArrayList<Integer>();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = getRunningAppProcessInfos(context);
        // A null iterator, meaning no running processes were reported, yields an empty list.
        if (iterator != null) {
            String packageName = context.getPackageName();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                // Matches the exact name only, so processes named like packageName:suffix are left
                // out of the list.
                if (appProcess.processName.equals(packageName)) {
                    pids.add(appProcess.pid);
                }
            }
        }
        return pids;
    }

    /**
     * @param context
     * @return 返回当前设备上正处于运行状态的进程
     */
    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(Context context) {
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Null and empty lists both become a null iterator, which getProcessId checks for.
        if (appProcesses != null && !appProcesses.isEmpty()) {
            iterator = appProcesses.iterator();
        }
        return iterator;
    }
}
