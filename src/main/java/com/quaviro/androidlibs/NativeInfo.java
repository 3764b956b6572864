/*
 * Collects device, app and locale facts for the SDK through one lazily created instance that init
 * must give an Activity, because most methods reach the package manager, preferences and intent
 * through mAct. init records how the app was launched and builds a ThirdPartyInfo from plugin
 * parameters once. Identifiers are cached in fields and persisted: getDeviceId stores a
 * 32-character MD5 hex id in a database, and getGameDeviceId appends a base-36 timestamp to it and
 * keeps the result in preferences, marking a new install when it has to create one. Emulator
 * checks prefer the native methods and fall back to EmutorUtils when the native call throws.
 */
package com.quaviro.androidlibs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.androidlibs.download.DBUtil;
import com.quaviro.androidlibs.oaid.AndroidIdCache;
import com.quaviro.androidlibs.oaid.OaidCache;
import com.quaviro.sdk.plugins.bingoui.model.ThirdPartyInfo;
import com.quaviro.sdklibs.utils.PluginHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class NativeInfo {

    /**
     * Shared instance, created on the first getInstance call and reused afterward.
     */
    private static NativeInfo Ins = null;
    protected Activity mAct;
    /**
     * When non-empty, getCountry returns this instead of the locale's country.
     */
    protected String sFixedCountry = null;
    /**
     * Cache for isHarmonyOS: null until the first check, then that check's result.
     */
    public Boolean isHarmonyOS = null;
    /**
     * Native profile text read by getEmulatorReport; if the native library is not linked the call
     * throws, and callers catch it.
     */
    public static native String nativeDeviceProfile();
    /**
     * Native emulator flag used by isEmulator and getSystemPlatform.
     */
    public static native boolean nativeProfileFlag();

    /**
     * Last language passed to setSDKLanguage, reapplied by syncSDKLanguage; null means none has
     * been set.
     */
    protected String sdkLanguage = null;

    public static NativeInfo getInstance() {
        if (Ins == null) {
            Ins = new NativeInfo();
        }
        return Ins;
    }

    /**
     * The identifier caches below use null, or -1 for the time, to mean not yet loaded.
     */
    protected String mDeviceId = null;
    protected String mGameDeviceId = null;
    /**
     * Becomes true only when getGameDeviceId creates a new id in this process.
     */
    protected boolean mIsNewInstall = false;
    protected long mInstallTime = -1;
    protected String mMac = null;

    private static final String TAG = "Bingo.NativeInfo";

    /**
     * Launch kind taken from the starting intent; getValue gives codes 0 to 3 in declaration
     * order.
     */
    public enum StartAppType {
        START_APP_MAIN(0),
        START_APP_VIEW(1),
        START_APP_SEND(2),
        START_APP_OTHER(3);

        private final int value;

        StartAppType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * A VIEW intent with no data or a SEND intent with no text leaves this value unchanged, so a
     * first launch of that kind reports MAIN.
     */
    protected StartAppType startAppType = StartAppType.START_APP_MAIN;

    public ThirdPartyInfo thirdPartyInfo = null; 

    /**
     * Must run before any method that uses mAct. The ThirdPartyInfo is built only once per
     * instance, so a later init updates the activity and launch type but keeps the first
     * parameters.
     */
    public void init(Activity act) {
        this.mAct = act;

        setStartType();

        if (thirdPartyInfo == null) {
            thirdPartyInfo = new ThirdPartyInfo();

            // gameMode is read as a number; every string parameter below is requested with an
            // empty-string default.
            thirdPartyInfo.setGameMode(PluginHelper.getNumberParameter("gameMode").intValue());
            thirdPartyInfo.setAdAppId(PluginHelper.getStringParameter("adAppId", ""));
            thirdPartyInfo.setAdAppKey(PluginHelper.getStringParameter("adAppKey", ""));
            thirdPartyInfo.setAppIdBugly(PluginHelper.getStringParameter("appIdBugly", ""));
            thirdPartyInfo.setAppIdTT(PluginHelper.getStringParameter("appIdTT", ""));
            thirdPartyInfo.setAppIdWX(PluginHelper.getStringParameter("appIdWX", ""));
            thirdPartyInfo.setShanyanOauthAppId(PluginHelper.getStringParameter("shanyanOauthAppId", ""));
            thirdPartyInfo.setTaptapClientId(PluginHelper.getStringParameter("taptapClientId", ""));
            thirdPartyInfo.setTaptapClientTokenId(PluginHelper.getStringParameter("taptapClientTokenId", ""));
            thirdPartyInfo.setGravityAppId(PluginHelper.getStringParameter("gravityAppId", ""));
            thirdPartyInfo.setGravityAccessToken(PluginHelper.getStringParameter("gravityAccessToken", ""));
            thirdPartyInfo.setGravityAesKey(PluginHelper.getStringParameter("gravityAesKey", ""));
            thirdPartyInfo.setRangersAppId(PluginHelper.getStringParameter("rangersAppId", ""));
            thirdPartyInfo.setTtGameAppId(PluginHelper.getStringParameter("ttGameAppId", ""));

            Log.d(TAG, thirdPartyInfo.toString());
        }
    }

    /**
     * Reads the activity's current intent, so calling it again after the activity's intent changes
     * reclassifies the launch.
     */
    public void setStartType() {
        Intent intent = this.mAct.getIntent();
        String action = intent.getAction();
        // Comparing from the constant side means a null action matches none of the branches and
        // falls through to OTHER.
        if (Intent.ACTION_MAIN.equals(action)) {
            // App由主屏幕启动
            startAppType = StartAppType.START_APP_MAIN;
            Log.d(TAG, "App从主屏幕启动");
        } else if (Intent.ACTION_VIEW.equals(action)) {
            // App通过链接启动
            Uri uri = intent.getData();
            if (uri != null) {
                startAppType = StartAppType.START_APP_VIEW;
                Log.d(TAG, "App通过链接启动，链接地址：" + uri.toString());
            }
        } else if (Intent.ACTION_SEND.equals(action)) {
            // App通过分享功能启动
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (sharedText != null) {
                startAppType = StartAppType.START_APP_SEND;
                Log.d(TAG, "App通过分享功能启动，分享内容：" + sharedText);
            }
        } else {
            startAppType = StartAppType.START_APP_OTHER;
            Log.d(TAG, "App通过其他方式启动");
        }
    }

    public StartAppType getStartType() {
        return this.startAppType;
    }

    /**
     * Language code only, e.g. "zh" for a default locale of zh_CN.
     */
    public String getCurrentLanguage(){
        return Locale.getDefault().getLanguage();
    }

    /**
     * Full locale string, e.g. "zh_CN" where getCurrentLanguage gives "zh".
     */
    public String getCurrentLanguageCode() {
        return Locale.getDefault().toString();
    }

    public ThirdPartyInfo getThirdPartyInfo() {
        return this.thirdPartyInfo;
    }

    /**
     * Returns the native profile text, or an empty string when it is null, empty or the native
     * call throws.
     */
    public String getEmulatorReport() {
        try {
            String report = nativeDeviceProfile();
            if (report != null && report.length() > 0) {
                return report;
            }
        } catch (Throwable e) {
            Log.w(TAG, "device profile unavailable", e);
        }
        return "";
    }

    /**
     * Uses the native flag first; EmutorUtils decides only when the native call throws.
     */
    public boolean isEmulator() {
        try {
            return nativeProfileFlag();
        } catch (Throwable e) {
            Log.w(TAG, "profile flag unavailable, fallback to EmutorUtils", e);
        }
        return EmutorUtils.isEmulator(mAct);
    }

    /**
     * Same decision as isEmulator, returned as the label "simulator" or "android".
     */
    public String getSystemPlatform() {
        try {
            return nativeProfileFlag() ? "simulator" : "android";
        } catch (Throwable e) {
            Log.w(TAG, "profile flag unavailable, fallback to EmutorUtils", e);
            return EmutorUtils.isEmulator(mAct) ? "simulator" : "android";
        }
    }

    /**
     * Hashes key's bytes in the platform default charset and writes each of the 16 digest bytes as
     * two lowercase hex digits, giving 32 characters, so the substring keeps the whole digest.
     */
    public String toMD5(String key) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] bs = digest.digest(key.getBytes());
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < bs.length; i++) {
            String hex = Integer.toHexString(0xFF & bs[i]);
            // toHexString drops a leading zero, e.g. byte 0x0a gives "a", which is padded here to
            // "0a" so every byte takes two characters.
            if (hex.length() < 2) {
                hexString.append(0);
            }
            hexString.append(hex);
        }
        String md5 = hexString.toString();
        return md5.substring(0, 32);
    }

    /**
     * Lookup order is the field, then the stored value under db_bingo_sdk_game / user_device_id,
     * then a new hash. The seed contains a random UUID and the current time, so every generated id
     * differs; the stored copy is what keeps it stable across runs.
     */
    public String getDeviceId() {
        if (mDeviceId != null) {
            return mDeviceId;
        }

        String oldDeviceId = DBUtil.getString(mAct, "db_bingo_sdk_game", "user_device_id");
        if (!TextUtils.isEmpty(oldDeviceId)) {
            this.mDeviceId = oldDeviceId;
            return this.mDeviceId;
        }

        // Each Build field adds its length mod 10 as one digit, e.g. a MODEL of 12 characters adds
        // "2", so the result is "bingo" followed by 13 digits.
        String buildId = "bingo" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
        String androidId = getAndroidId();
        if (androidId == null) {
            androidId = "";
        }
        // An id longer than 100 characters is cut to its first 99.
        if (androidId.length() > 100) {
            androidId = androidId.substring(0, 99);
        }

        String oaid = OaidCache.resolveBestOaid();
        Log.d(TAG, "OaidCache resolveBestOaid oaid:" + oaid);
        // Seed order is android id, OAID or empty, build digits, UUID, then milliseconds.
        String idSeed = androidId + (oaid != null ? oaid : "") + buildId + getLocalUUID() + System.currentTimeMillis();
        this.mDeviceId = toMD5(idSeed);
        // Stored so the next process takes the earlier database branch and gets the same id.
        DBUtil.setString(mAct, "db_bingo_sdk_game", "user_device_id", this.mDeviceId);
        return this.mDeviceId;
    }

    /**
     * A random UUID as 32 hex characters with the dashes removed.
     */
    private String getLocalUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Returns the cached or stored game_device_id, or creates one as getDeviceId() plus the
     * current time in upper-case base 36.
     */
    public String getGameDeviceId() {

        if (mGameDeviceId != null)
            return mGameDeviceId;

        SharedPreferences sp = mAct.getSharedPreferences("game_device_id", Context.MODE_PRIVATE);
        String deviceId = sp.getString("game_device_id", null);
        if (deviceId != null) {
            mGameDeviceId = deviceId;
            return mGameDeviceId;
        }

        // Base 36 uses digits then letters, e.g. 35 ms would give "Z"; current times give about
        // eight characters.
        String strDateTime = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        // May itself create and store the device id if none exists yet.
        mGameDeviceId = getDeviceId() + strDateTime;

        SharedPreferences.Editor edit = sp.edit();
        edit.putString("game_device_id", mGameDeviceId);
        // apply() exists from API level 9; below that the new id is kept only in memory.
        if (Build.VERSION.SDK_INT >= 9) {
            edit.apply();
        }

        // Set only on the creating path; a stored id leaves the flag false.
        mIsNewInstall = true;

        return mGameDeviceId;
    }

    /**
     * The first call with no stored value records the current time as the install time; -1 marks
     * absence both in the field and in preferences.
     */
    public long getInstallTime() {
        if (mInstallTime != -1) {
            return mInstallTime;
        }

        SharedPreferences sp = mAct.getSharedPreferences("game_install_time", Context.MODE_PRIVATE);
        mInstallTime = sp.getLong("game_install_time", -1);
        if (mInstallTime != -1) {
            return mInstallTime;
        }

        mInstallTime = System.currentTimeMillis();

        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("game_install_time", mInstallTime);
        edit.apply();

        return mInstallTime;
    }

    /**
     * 获得当前版本（系统）
     */
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获得当前设备型号
     */
    public String getModel() {
        return Build.MODEL;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取App版本(如:1.0)
     */
    public String getVersionName() {
        PackageManager pm = mAct.getPackageManager();
        String versionName = "";
        try {
            PackageInfo pi = pm.getPackageInfo(mAct.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return versionName;
    }

    /**
     * 获取App版本号 （如:2）
     */
    public int getVersionCode() {
        PackageManager pm = mAct.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(mAct.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /*
     * 应用的包名
     */
    public String getPackageName() {
        return mAct.getPackageName();
    }

    public PackageManager getPackageManager() {
        return mAct.getPackageManager();
    }

    /**
     * sFixedCountry wins over the locale only when it is non-null and non-empty.
     */
    public String getCountry() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();

        if (sFixedCountry != null && sFixedCountry.length() > 0) {
            country = sFixedCountry;
        }
        return country;
    }

    /**
     * Forces the id lookup so mIsNewInstall is decided before it is returned; getIMEI's result is
     * discarded.
     */
    public boolean isNewInstall() {
        getGameDeviceId();
        getIMEI();
        return mIsNewInstall;
    }

    /**
     * Returns the best OAID from OaidCache, or an empty string when there is none.
     */
    public String getIMEI() {
        String oaid = OaidCache.resolveBestOaid();
        if (!TextUtils.isEmpty(oaid))
            return oaid;

        return "";
    }

    /**
     * Does nothing until setSDKLanguage has been called at least once.
     */
    public void syncSDKLanguage() {
        if (sdkLanguage != null) {
            setSDKLanguage(sdkLanguage);
        }
    }

    /**
     * Stores the language at once but applies it on the UI thread, setting the JVM default locale
     * and the activity resources' configuration, so getCurrentLanguage reflects it only after the
     * runnable runs.
     */
    public void setSDKLanguage(final String toLang) {

        sdkLanguage = toLang;
        this.mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built from a language code alone, so the country is empty, e.g. "en" gives
                // locale en; getCountry then returns an empty country unless sFixedCountry is set.
                Locale locale = new Locale(toLang);
                Locale.setDefault(locale);

                Resources resources = mAct.getResources();
                Configuration config = new Configuration(resources.getConfiguration());
                config.locale = locale;
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        });

    }

    // 获取mac地址：

    public String getMacDefault(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wifiInfo == null) {
            return null;
        }
        return wifiInfo.getMacAddress();
    }

    public String getUserAgent() {
        // System property holding the default HTTP user agent string.
        return System.getProperty("http.agent");
    }

    public String getAndroidId() {
        return AndroidIdCache.get(mAct);
    }

    /**
     * Reads FLAG_DEBUGGABLE from the app info; any exception yields false.
     */
    public boolean isDebugBuild() {
        boolean debuggable = false;
        try {
            ApplicationInfo appInfo = null;

            // Below API level 4 appInfo stays null, the flag read throws, and the catch leaves
            // false.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) {
                appInfo = mAct.getApplicationInfo();
            }

            debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception ex) {
        }

        return debuggable;
    }

    /**
     * 是否第一次进入游戏
     */
    public boolean isFirstStart() {
        // Defaults to true until setFirstStart writes false under GAME_FIRST_START / FIRST_START.
        SharedPreferences sp = mAct.getSharedPreferences("GAME_FIRST_START", Context.MODE_PRIVATE);
        return sp.getBoolean("FIRST_START", true);
    }

    /**
     *  记录已进入过游戏
     */
    public void setFirstStart() {
        SharedPreferences sp = mAct.getSharedPreferences("GAME_FIRST_START", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("FIRST_START", false);
        edit.apply();
    }

    /**
     * Resolves once through reflection on a vendor build class and caches the answer; a missing
     * class or method is caught and cached as false, so it is not retried.
     */
    public boolean isHarmonyOS() {
        if (this.isHarmonyOS == null) {
            try {
                Class<?> clsBuildEx = Class.forName("com.huawei.system.BuildEx");
                // The Class object is passed as receiver; for a static method invoke ignores it.
                Object osBrand = clsBuildEx.getMethod("getOsBrand").invoke(clsBuildEx);
                this.isHarmonyOS = "harmony".equals(osBrand);
            } catch (Throwable e) {
                this.isHarmonyOS = false;
                Log.w(TAG, "Not harmony os.");
            }
        }
        return this.isHarmonyOS != null && this.isHarmonyOS;
    }
}
