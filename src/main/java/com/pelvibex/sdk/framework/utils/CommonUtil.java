/*
 * Static helpers for an Android app: hashing, unit conversion, resource and asset lookup, package
 * queries, clipboard, intents, and a group of device-identifier getters. The identifier getters
 * share the static allowDeviceIdQuery flag. While it is false, they skip direct hardware queries
 * and fall back to stored values, the OAID provider or an id built by getUniqueID. getPhoneIMEI
 * and getMacAddress walk an ordered chain of sources and stop at the first non-empty value. They
 * then write the result to GameInfoStore and DeviceInfoStore, so later calls are answered from the
 * first source. getWpixels and getHpixels both parse the one string built by getScreenSize.
 */
package com.pelvibex.sdk.framework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelvibex.sdk.framework.model.DeviceInfoStore;
import com.pelvibex.sdk.m.confuse.codec.UniqueIdEncoder;
import com.pelvibex.sdk.m.confuse.store.GameInfoStore;
import com.pelvibex.sdk.m.confuse.device.DeviceInfoProvider;
import com.pelvibex.sdk.m.confuse.oaid.OaidProvider;
import com.pelvibex.sdk.open.utils.AppUtils;
import com.pelvibex.sdk.open.utils.DeviceUtils;
import com.pelvibex.sdk.open.utils.NetworkUtils;
import com.pelvibex.sdk.open.utils.PhoneUtils;
import com.pelvibex.sdk.open.utils.StringTable;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /**
     * Read by getIMEIWithCache, getMacAddress and getPhoneIMEI. While false, none of them calls
     * PhoneUtils.getIMEI or DeviceUtils.getMacAddress, so callers must set it to true before those
     * lookups if a hardware query is wanted.
     */
    public static boolean allowDeviceIdQuery = false;

    /**
     * Process-wide cache for getAndroidId. Once it holds a non-empty value, that value is returned
     * without reading the setting again, so a later change to the setting is not seen until the
     * process restarts.
     */
    private static String androidIdCache = StringTable.decode("");

    /**
     * Digests the bytes of data using the algorithm and charset named by the decoded strings, and
     * turns either lookup failure into a RuntimeException. A null data argument throws
     * NullPointerException.
     */
    public static String Md5(String data) {
        byte[] hash;

        try {
            hash = MessageDigest.getInstance(StringTable.decode("")).digest(data.getBytes(StringTable.decode("")));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(StringTable.decode(""), e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(StringTable.decode(""), e);
        }

        // Each digest byte becomes two hex characters, so the capacity is twice the digest length.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // The & 0xFF maps signed bytes to 0..255, so byte -1 prints as ff and not as a
            // sign-extended value. Values below 0x10 get a prefix appended before their single
            // digit; for example, 0x0A alone would print as just a.
            if ((b & 0xFF) < 0x10)
                hex.append(StringTable.decode(""));
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }

    /**
     * Builds width, separator, height from the display metrics and logs it. getWpixels and
     * getHpixels split this same string at the first separator, so all three must use the same
     * separator text.
     */
    private static String getScreenSize(Context context) {
        int width = 0;
        int hight = 0;

        try {
            hight = context.getResources().getDisplayMetrics().heightPixels;
            width = context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception ex) {
            // Height is read before width, so if only the width read throws, the real height is
            // kept; if the height read throws, it stays 0.
            return "0" + StringTable.decode("") + hight;
        }

        Logger.log(StringTable.decode("") + width + StringTable.decode("") + hight);
        return width + StringTable.decode("") + hight;
    }


    /**
     * NameNotFoundException leaves info null and yields false; any other exception from the
     * package manager propagates to the caller.
     */
    public static boolean checkPackInstalled(Context context, String pkgName) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info != null;
    }

    /**
     * Closes each argument in order. An IOException from one is printed and the loop moves on. The
     * outer catch takes anything else, for example a NullPointerException from a null element, and
     * that ends the loop for the remaining arguments.
     */
    public static void close(Closeable... c) {
        if (c != null) {
            try {
                for (Closeable io : c) {
                    try {
                        io.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean copyString2System(Context context,
                                            final String copyText, final String toastText) {
        boolean result = false;
        // Null text, or text equal to the decoded string, returns false without touching the
        // clipboard.
        if (copyText == null || StringTable.decode("").equals(copyText)) {
            return false;
        }

        try {
            // On API levels above 11, the content ClipboardManager stores the trimmed text as a
            // ClipData. The older text ClipboardManager stores the text untrimmed.
            if (Build.VERSION.SDK_INT > 11) {
                ClipboardManager clipboard = (ClipboardManager) context
                        .getSystemService(StringTable.decode(""));
                ClipData clip = ClipData.newPlainText(StringTable.decode(""),
                        copyText.trim());
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(StringTable.decode(""));
                clipboard.setText(copyText);
            }
            // Reached only if no step above threw, so true means the clipboard call returned
            // normally.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds 0.5 before the int cast to round to nearest. For example, 3 dip at density 1.5 gives
     * 4.5 + 0.5 = 5.0, which becomes 5.
     */
    public static int dip2px(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Fetches on a new thread and reports through handler. Message what 1 carries the decoded
     * bitmap on HTTP 200; that bitmap may be null if the body is not an image. Message what -1 is
     * sent on any other status or an IOException. The connect timeout is five seconds and no read
     * timeout is set.
     */
    public static void downLoadBitmap(final String path,
                                      final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod(StringTable.decode(""));
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        handler.obtainMessage(1, bitmap).sendToTarget();
                    } else {
                        handler.obtainMessage(-1).sendToTarget();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.obtainMessage(-1).sendToTarget();
                }
            }
        }).start();

    }

    /**
     * Never returns null: a null setting value is replaced by the decoded default at the return.
     */
    public static String getAndroidId(Context context) {
        try {
            if (!TextUtils.isEmpty(androidIdCache)) {
                return androidIdCache;
            }

            androidIdCache = Settings.System.getString(
                    context.getContentResolver(), StringTable.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return androidIdCache == null ? StringTable.decode("") : androidIdCache;
    }

    /**
     * Thin forwards to AppUtils.getAppInfo, which is called again on each use.
     */
    public static Drawable getAppIcon(Context context) {
        return AppUtils.getAppInfo(context).getIcon();
    }

    public static AppUtils.AppInfo getAppInfo(Context context) {
        return AppUtils.getAppInfo(context);
    }

    public static String getAppName(Context context) {
        return AppUtils.getAppInfo(context).getName();
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getColorStateList then throws. That
     * exception is caught and logged, and the method returns null.
     */
    public static ColorStateList getColorByName(String colorName,
                                                Context context) {

        try {
            int resourceId = context.getResources().getIdentifier(colorName,
                    StringTable.decode(""), context.getPackageName());
            return context.getResources().getColorStateList(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(StringTable.decode("") + colorName
                    + StringTable.decode(""));
        }

        return null;
    }

    /**
     * Serializes four identifiers into one JSON object: the cached IMEI, the cached OAID, the
     * DeviceInfoProvider identifier and the Android ID. getIMEIWithCache may still query the
     * hardware when allowDeviceIdQuery is true. On any failure, the initial decoded value is
     * returned.
     */
    public static String getDevice(Context context) {
        String gameId = StringTable.decode("");
        try {
            JSONObject device = new JSONObject();
            device.put(StringTable.decode(""), getIMEIWithCache(context));
            device.put(StringTable.decode(""), getOaidWithCache(context));
            device.put(StringTable.decode(""), DeviceInfoProvider.getDeviceIdentifier(context));
            device.put(StringTable.decode(""), getAndroidId(context));
            gameId = device.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameId;

    }

    /**
     * readLine strips line terminators, so the lines are joined with no separators. On an error,
     * whatever was read before it is returned.
     */
    public static String getFromAssets(Context context, String fileName) {
        String Result = StringTable.decode("");
        try {
            InputStreamReader inputReader = new InputStreamReader(context
                    .getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = StringTable.decode("");
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * Parses the text after the first separator, with +1 skipping one character. If no separator
     * is found, indexOf returns -1, the +1 makes it 0, and the whole string is parsed.
     */
    public static int getHpixels(Context context) {
        String size = getScreenSize(context);
        return Integer.valueOf(size.substring(size
                .indexOf(StringTable.decode("")) + 1));
    }

    /**
     * Returns the stored preference value when present. Only when that value is empty and
     * allowDeviceIdQuery is set does it ask PhoneUtils. A null from PhoneUtils becomes the decoded
     * default, and a non-empty result is saved with apply, which writes asynchronously.
     */
    public static String getIMEIWithCache(Context context) {
        String imei = StringTable.decode("");
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    StringTable.decode(""), 0);
            imei = sharedPrefs.getString(StringTable.decode(""),
                    StringTable.decode(""));
            if (TextUtils.isEmpty(imei) && allowDeviceIdQuery) {
                imei = PhoneUtils.getIMEI(context);
                if (imei == null) {
                    imei = StringTable.decode("");
                }

                if (!TextUtils.isEmpty(imei)) {
                    sharedPrefs.edit().putString(StringTable.decode(""), imei)
                            .apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imei;
    }

    /**
     * Returns null when the asset cannot be opened or BitmapFactory cannot decode it.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;

    }

    /**
     * Tries sources in order: GameInfoStore, then DeviceInfoStore, then DeviceUtils (only when
     * allowDeviceIdQuery is set), then a generated getUniqueID value. log records which source
     * supplied the value.
     */
    public static String getMacAddress(Context context) {
        DeviceInfoStore store = new DeviceInfoStore(context);
        String mac = GameInfoStore.getMobileMac(context);
        String log = StringTable.decode("");
        if (TextUtils.isEmpty(mac)) {
            mac = store.getMac();
            log = StringTable.decode("");
        }

        if (TextUtils.isEmpty(mac) && allowDeviceIdQuery) {
            mac = DeviceUtils.getMacAddress(context);
            log = StringTable.decode("");
        }

        if (TextUtils.isEmpty(mac)) {
            mac = getUniqueID();
            log = StringTable.decode("");
        }

        // replaceAll treats the first decoded string as a regular expression. The cleaned value is
        // then written to both stores, so the next call stops at the first source.
        mac = mac.replaceAll(StringTable.decode(""),
                StringTable.decode(""));
        GameInfoStore.setMobileMac(context, mac);
        store.setMac(mac);
        Logger.log(StringTable.decode("") + mac + StringTable.decode("")
                + log);
        return mac;
    }

    public static String getManufacturer() {
        return DeviceUtils.getManufacturer();
    }

    /**
     * When GameInfoStore is empty, the DeviceInfoStore value is copied into it, even if that value
     * is also empty.
     */
    public static String getMobileDevId(Context context) {

        String deviceid = GameInfoStore.getMobileDevid(context);
        if (TextUtils.isEmpty(deviceid)) {
            DeviceInfoStore store = new DeviceInfoStore(context);
            deviceid = store.getDeviceId();
            GameInfoStore.setMobileDevid(context, deviceid);
        }
        return deviceid;
    }

    public static String getModel() {
        return DeviceUtils.getModel();
    }

    public static String getNetWorkTypeName(Context context) {
        return NetworkUtils.getNetworkStateName(context);
    }

    public static String getOSVersion() {
        return DeviceUtils.getSDKVersionName();
    }

    public static int getOSVersionId() {
        return DeviceUtils.getSDKVersion();
    }

    /**
     * Falls back to OaidProvider when the preference is empty. Unlike getIMEIWithCache, it does
     * not check allowDeviceIdQuery and does not save the result.
     */
    public static String getOaidWithCache(Context context) {
        String oaid = StringTable.decode("");
        try {

            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    StringTable.decode(""), 0);
            oaid = sharedPrefs.getString(
                    StringTable.decode(""), StringTable.decode(""));
            if (TextUtils.isEmpty(oaid)) {
                oaid = OaidProvider.getOaid(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oaid;
    }

    /**
     * Never returns null. A missing package yields a fresh PackageInfo with default fields, for
     * example versionCode 0 and a null packageName.
     */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {

        PackageInfo pkgInfo = null;
        try {

            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if (pkgInfo == null) {
            pkgInfo = new PackageInfo();
        }
        return pkgInfo;
    }

    public static String getPhoneIMEI(Context context) {
        String imei = StringTable.decode("");
        String log = StringTable.decode("");

        DeviceInfoStore store = new DeviceInfoStore(context);

        // The stored IMEI is taken first only when its stored type differs from one specific
        // decoded type. A value of that type is instead tried at the check further down, after the
        // other sources.
        if (!StringTable.decode("").equals(GameInfoStore
                .getMobileImeiType(context))) {
            imei = GameInfoStore.getMobileIMEI(context);
            log = GameInfoStore.getMobileImeiType(context);
        }

        // Later sources, in order: PhoneUtils (gated by allowDeviceIdQuery), the shared
        // preference, OaidProvider, DeviceInfoStore, the stored value of the held-back type, and
        // finally getUniqueID. Each is tried only while imei is still empty.
        if (TextUtils.isEmpty(imei) && allowDeviceIdQuery) {
            imei = PhoneUtils.getIMEI(context);
            log = StringTable.decode("");
        }

        if (TextUtils.isEmpty(imei)) {
            imei = context.getSharedPreferences(StringTable.decode(""), 0).getString(StringTable.decode(""), StringTable.decode(""));
            log = StringTable.decode("");
        }

        if (TextUtils.isEmpty(imei)) {
            imei = OaidProvider.getOaid(context);
            log = StringTable.decode("");
        }

        if (TextUtils.isEmpty(imei)) {
            imei = store.getImei();
            log = StringTable.decode("");
        }

        if (TextUtils.isEmpty(imei)
                && StringTable.decode("").equals(GameInfoStore.getMobileImeiType(context))) {
            imei = GameInfoStore.getMobileIMEI(context);
            log = GameInfoStore.getMobileImeiType(context);
        }

        if (TextUtils.isEmpty(imei)) {
            imei = getUniqueID();
            log = StringTable.decode("");
        }

        // Saves the chosen value and its source tag, so the next call can start from the stored
        // value. DeviceInfoStore is updated for every tag except the one compared at the next
        // check.
        GameInfoStore.setMobileIMEI(context, imei);
        GameInfoStore.setMobileImeiType(context, log);
        if (!StringTable.decode("").equals(log)) {
            store.setImei(imei);
        }

        Logger.log(StringTable.decode("") + imei + StringTable.decode("") + log);
        return imei;
    }

    /**
     * nextInt(23) gives indexes 0..22, so only the first 23 characters of the decoded pool are
     * used, and the pool must be at least that long or charAt throws. A length of 0 or less
     * returns an empty string.
     */
    public static String getRandLetter(int length) {
        String str = StringTable.decode("");
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(23);
            sb.append(str.charAt(number) + StringTable.decode(""));
        }
        return sb.toString();
    }

    public static String getRandNumber(int length) {

        String str = StringTable.decode("");
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // nextInt(9) gives indexes 0..8, so only the first nine characters of the decoded pool
            // can appear.
            int number = random.nextInt(9);
            sb.append(str.charAt(number) + StringTable.decode(""));
        }
        return sb.toString();
    }

    /**
     * getIdentifier returns 0 for an unknown name without throwing. The catch and log only run on
     * an actual exception.
     */
    public static int getResourcesID(String resourceName, String className,
                                     Context context) {

        int resourceId = 0;
        try {
            resourceId = context.getResources().getIdentifier(resourceName,
                    className, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(StringTable.decode("") + className
                    + StringTable.decode("") + resourceName
                    + StringTable.decode(""));
        }
        return resourceId;
    }

    /**
     * When the storage state equals the decoded state, it builds a path under the external storage
     * root and calls mkdirs for it. Otherwise it returns null. A failed mkdirs is ignored and the
     * path is still returned.
     */
    public static String getSDPath(Context mContext) {

        if (Environment.getExternalStorageState().equals(
                StringTable.decode(""))) {
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + StringTable.decode(""));
            try {
                if (!file.exists() || file.isDirectory()) {
                    file.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return file.getAbsolutePath();
        } else {

            return null;
        }

    }

    /**
     * Returns the decoded default when the name is unknown or the lookup throws.
     */
    public static String getStringByName(String stringName, Context context) {

        String resStr = StringTable.decode("");
        try {
            int resourceId = context.getResources().getIdentifier(stringName,
                    StringTable.decode(""), context.getPackageName());
            return context.getResources().getString(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(StringTable.decode("") + stringName
                    + StringTable.decode(""));
        }

        return resStr;
    }

    /**
     * Packs four 32-bit values into 16 bytes: seconds since the epoch, the low 32 bits of
     * nanoTime, and two random ints. UniqueIdEncoder then turns them into a string. Two calls in
     * the same second still differ through the nanoTime and random parts.
     */
    public static String getUniqueID() {
        int time = (int) (System.currentTimeMillis() / 1000);
        int machineId = (int) System.nanoTime();
        int processId = new Random().nextInt();
        int value = new Random().nextInt();

        byte[] timeBytes = ByteUtil.intToBytes(time);
        byte[] machineIdBytes = ByteUtil.intToBytes(machineId);
        byte[] processIdBytes = ByteUtil.intToBytes(processId);
        byte[] valueBytes = ByteUtil.intToBytes(value);

        // 12 + 4 = 16 slots, filled by four 4-byte copies at offsets 0, 4, 8 and 12. This requires
        // ByteUtil.intToBytes to return at least 4 bytes.
        byte[] totalBytes = new byte[12 + 4];
        System.arraycopy(timeBytes, 0, totalBytes, 0, 4);
        System.arraycopy(machineIdBytes, 0, totalBytes, 4, 4);
        System.arraycopy(processIdBytes, 0, totalBytes, 8, 4);
        System.arraycopy(valueBytes, 0, totalBytes, 12, 4);

        return UniqueIdEncoder.encode(totalBytes);
    }

    /**
     * Returns 0 if the package manager cannot find the app's own package.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {

            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getVersionName(Context context) {

        String version = StringTable.decode("");
        try {

            version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Parses the text before the first separator. If no separator is found, substring(0, -1)
     * throws StringIndexOutOfBoundsException to the caller.
     */
    public static int getWpixels(Context context) {
        String size = getScreenSize(context);
        return Integer.valueOf(size.substring(0,
                size.indexOf(StringTable.decode(""))));
    }

    /**
     * A null throwable returns the decoded string. Otherwise the full stack trace is captured as
     * text. A PrintWriter built on a Writer writes straight through, so the trace is already in
     * info without a flush. Closing a StringWriter does not clear it, so toString still works
     * after close.
     */
    public static String handleExceptionMsg(Throwable ex) {
        StringWriter info = null;
        PrintWriter pw = null;
        if (ex == null) {
            return StringTable.decode("");
        }

        try {
            info = new StringWriter();
            pw = new PrintWriter(info);
            ex.printStackTrace(pw);
            close(info);
            return info.toString();
        } catch (Exception e) {
            e.printStackTrace();

            // Fallback when capturing the trace fails. The result can be null if the throwable has
            // no message.
            String msg = StringTable.decode("");
            try {
                msg = ex.getMessage();
            } catch (Exception m) {
                m.printStackTrace();
            }
            return msg;

        }
    }

    /**
     * Both the manager lookup and the view must be non-null, or a NullPointerException reaches the
     * caller.
     */
    public static void hideSystemKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(StringTable.decode(""));
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns true without starting anything when the file is missing or lacks the decoded suffix.
     * It returns false only when a step throws, for example when no activity handles the intent or
     * the platform rejects a file URI.
     */
    public static boolean installApkByPath(Context context, String apkPath) {
        try {

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(StringTable.decode(""));
            String type = StringTable.decode("");
            File file = new File(apkPath);
            if (!file.exists() || !apkPath.endsWith(StringTable.decode(""))) {
                return true;
            }
            intent.setDataAndType(Uri.fromFile(file), type);
            context.startActivity(intent);
            return true;
        } catch (Exception e1) {
            return false;
        }
    }

    public static void installApp(Context context, String apkPath) {
        AppUtils.installApp(context, apkPath);
    }

    public static boolean isDisplayLoginLogo(String endDateStr) {

        SimpleDateFormat format = new SimpleDateFormat(
                StringTable.decode(""));
        Date endDate;
        try {
            endDate = format.parse(endDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        // An end time exactly equal to now still counts as display. An unparseable string returns
        // false earlier.
        return endDate.getTime() >= System.currentTimeMillis();

    }

    public static boolean isInstallApp(Context context, String pkgName) {
        return AppUtils.isInstallApp(context, pkgName);
    }

    /**
     * Identical to isNetworkConnected; both forward to NetworkUtils.isConnected.
     */
    public static boolean isNetConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }

    /**
     * Not landscape does not mean portrait: an undefined orientation makes both orientation checks
     * return false.
     */
    public static boolean isScreenLandscape(Context context) {

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    public static boolean isScreenOriatationPortrait(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return false;
    }

    public static void launchApp(Context context, String pkgName) {
        AppUtils.launchApp(context, pkgName);
    }

    public static void log(String _log) {
        Logger.log(_log);
    }

    /**
     * A null or empty map returns the decoded string. org.json's put with a null value removes the
     * key, so null-valued entries are left out. A JSONException drops only that entry.
     */
    public static String mapToJson(HashMap<String, String> map) {
        if (map == null || map.isEmpty()) {
            return StringTable.decode("");
        }

        Iterator iter = map.keySet().iterator();
        StringTable.decode("");
        JSONObject json = new JSONObject();
        while (iter.hasNext()) {
            try {
                String elem = (String) iter.next();
                json.put(elem, map.get(elem));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * Trims the values in place. Replacing the value of an existing key does not change the map's
     * structure, so iterating keySet while calling put does not throw
     * ConcurrentModificationException. A null value throws NullPointerException.
     */
    public static void mapToMapTrim(HashMap<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        Set<String> keys = map.keySet();
        for (String key : keys) {
            String value = map.get(key).trim();
            map.put(key, value);
        }
    }

    /**
     * Same rounding as dip2px. For example, 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, which
     * becomes 3.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Reads the asset with the decoded charset. Any failure, including a missing asset, returns
     * null rather than an empty Properties.
     */
    public static Properties readPropertites(Context context, String fileName) {
        Properties properties = null;
        try {
            InputStream inputStream = context.getResources().getAssets()
                    .open(fileName);
            properties = new Properties();
            properties.load(new InputStreamReader(inputStream,
                    StringTable.decode("")));
            return properties;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the intent. Nothing is caught, so
     * an ActivityNotFoundException reaches the caller.
     */
    public static void toUri(Context context, String uri) {

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(StringTable.decode(""));
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

}
