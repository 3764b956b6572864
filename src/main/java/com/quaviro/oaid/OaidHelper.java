/*
 * Wraps a third-party device-identifier library behind one lazily created singleton that returns
 * empty strings or false instead of throwing. initContent must run first, because every
 * context-dependent method checks the stored application context and logs and bails out when it is
 * null. checkRegister or initSdk registers the library through an Application and fills the cached
 * OAID from asynchronous callbacks. getOaid serves that cache when it is non-empty and otherwise
 * asks the library synchronously. The other getters each make one guarded library call, and
 * getIMEI may also ask the user for the phone-state permission through the stored Activity.
 */
package com.quaviro.oaid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.github.gzuliyujiang.oaid.IRegisterCallback;

/**
 * OAID / 设备标识工具类
 * 支持：OAID、IMEI、Android ID、GUID、Pseudo ID、Canvas Fingerprint 等
 */
public class OaidHelper {

    private static final String TAG = "Bingo.OaidHelper";

    /**
     * Passed to requestPermissions, so the Activity's permission-result callback can recognise the
     * READ_PHONE_STATE reply by this code.
     */
    private static final int REQUEST_CODE_READ_PHONE_STATE = 1001;

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly built object.
     */
    private static volatile OaidHelper instance = null;

    /**
     * Always an application context when set, because initContent converts whatever it is given,
     * so the singleton does not hold a particular Activity through this field.
     */
    private Context context;

    /**
     * Used only by getIMEI to check for and request READ_PHONE_STATE; when it is null that step is
     * skipped.
     */
    private Activity activity;

    /**
     * Cached OAID, empty until a register or initSdk callback writes it; getOaid returns it only
     * when it is non-empty.
     */
    private String mOAID = "";

    /**
     * 隐私合规检查状态
     */
    public boolean isAgreementOK = false;

    private OaidHelper() {
    }

    /**
     * 获取单例
     *
     * @return OaidHelper
     */
    public static OaidHelper getInstance() {
        // The second null test inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (OaidHelper.class) {
                if (instance == null) {
                    instance = new OaidHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化上下文
     *
     * @param _act     Activity（可为null，用于在Android 10以下申请权限与获取IMEI）
     * @param _context Context
     */
    public void initContent(Activity _act, Context _context) {
        // The activity is overwritten even with null, while the context stays unchanged when both
        // arguments are null, so a later call cannot clear it.
        activity = _act;
        if (_context != null) {
            context = _context.getApplicationContext();
        } else if (_act != null) {
            context = _act.getApplicationContext();
        }
    }

    /**
     * 隐私合规后注册设备标识
     *
     * @param isAgreementOK 隐私政策是否已同意
     */
    public void checkRegister(boolean isAgreementOK) {
        // The flag is stored before the context check, so it is kept even when registration cannot
        // run yet.
        this.isAgreementOK = isAgreementOK;
        if (context == null) {
            Log.w(TAG, "checkRegister: context is null, call initContent first");
            return;
        }
        if (this.isAgreementOK) {
            registerDeviceIdentifier("checkRegister");
        }
    }

    /**
     * 初始化并尝试提前获取设备标识
     */
    public void initSdk() {
        if (context == null) {
            Log.w(TAG, "initSdk: context is null, call initContent first");
            return;
        }
        // 若未被隐私同意或未调用checkRegister，尝试在此处完成注册
        if (!this.isAgreementOK) {
            // Registration here runs only while the flag is false, so after checkRegister(true)
            // has already registered, initSdk goes straight to the asynchronous fetch.
            registerDeviceIdentifier("initSdk");
        }
        // 异步获取并缓存OAID
        try {
            // The callback runs later and overwrites the cache with whatever result arrives,
            // including an empty value; failures reported through onOAIDGetError leave the cache
            // unchanged.
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    mOAID = result;
                    Log.d(TAG, "OAID async: " + result);
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    Log.w(TAG, "OAID async error", error);
                }
            });
        } catch (Exception e) {
            // This catch covers only exceptions thrown while the request is being issued, not
            // errors delivered later to the callback.
            Log.w(TAG, "initSdk getOAID async error", e);
        }
    }

    /**
     * 注册设备标识（内部公共逻辑）
     */
    private void registerDeviceIdentifier(final String caller) {
        if (context == null) {
            Log.w(TAG, caller + ": context is null, call initContent first");
            return;
        }
        // The library's register call needs an Application, so a context that is only a wrapper
        // fails this check and registration is skipped with a warning.
        Application app = null;
        if (context instanceof Application) {
            app = (Application) context;
        }
        if (app == null) {
            Log.w(TAG, caller + ": context is not an Application instance, skip register");
            return;
        }
        try {
            // The callback does not inspect its error argument; it always tries a synchronous OAID
            // read and caches the result, so a failed registration can still overwrite the cache.
            DeviceIdentifier.register(app, false, new IRegisterCallback() {
                @Override
                public void onComplete(String clientId, Exception error) {
                    try {
                        // 同步获取
                        mOAID = DeviceIdentifier.getOAID(context);
                        Log.d(TAG, "register complete, clientId=" + clientId + ", oaid=" + mOAID);
                    } catch (Exception ex) {
                        Log.w(TAG, caller + " getOAID error", ex);
                    }
                }
            });
        } catch (Exception e) {
            Log.w(TAG, caller + " register error", e);
        }
    }

    /**
     * 判断 OAID 是否为空或全零等无效值
     *
     * @param oaid 待判断的 OAID
     * @return true表示为空或全零（视为无效）
     */
    public static boolean isZeroOrInvalidOaid(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return true;
        }
        // Dashes and underscores are removed and surrounding whitespace is trimmed before testing,
        // so "0000-0000" becomes "00000000" and returns true, and a blank "   " becomes empty and
        // also returns true.
        String normalized = oaid.replace("-", "").replace("_", "").trim();
        if (normalized.isEmpty()) {
            return true;
        }
        // Any character other than '0' makes the value valid; for "00_1", normalization gives
        // "001", and the loop returns false at index 2.
        for (int i = 0; i < normalized.length(); i++) {
            if (normalized.charAt(i) != '0') {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取 OAID（优先使用已缓存，否则同步获取）
     */
    public String getOaid() {
        // A cached value wins; with an empty cache every call repeats the synchronous lookup, and
        // that result is not stored.
        if (!TextUtils.isEmpty(mOAID)) {
            return mOAID;
        }
        if (context == null) {
            Log.w(TAG, "getOaid: context is null, call initContent first");
            return "";
        }
        try {
            return DeviceIdentifier.getOAID(context);
        } catch (Exception e) {
            Log.w(TAG, "getOaid error", e);
            return "";
        }
    }

    /**
     * 异步获取 OAID
     */
    public void getOaidAsync(IGetter getter) {
        // A null getter is tolerated on the error paths here but is passed unchanged to the
        // library call below.
        if (context == null) {
            Log.w(TAG, "getOaidAsync: context is null, call initContent first");
            if (getter != null) {
                getter.onOAIDGetError(new IllegalStateException("context is null"));
            }
            return;
        }
        try {
            // The result arrives later through the getter's own callbacks; this method does not
            // touch the cache.
            DeviceID.getOAID(context, getter);
        } catch (Exception e) {
            Log.w(TAG, "getOaidAsync error", e);
            if (getter != null) {
                getter.onOAIDGetError(e);
            }
        }
    }

    /**
     * 获取 IMEI（Android 10 及以上将返回空字符串，不再尝试获取）
     */
    public String getIMEI() {
        // Returns "" at once on API 29 (Q) and above, before any permission check or context
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        if (context == null) {
            Log.w(TAG, "getIMEI: context is null, call initContent first");
            return "";
        }
        // 检查并申请 READ_PHONE_STATE 权限
        if (activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_CODE_READ_PHONE_STATE
            );
            return "";
        }
        try {
            return safe(DeviceIdentifier.getIMEI(context));
        } catch (Exception e) {
            Log.w(TAG, "getIMEI error", e);
            return "";
        }
    }

    /**
     * 获取 Android ID
     */
    public String getAndroidID() {
        if (context == null) {
            Log.w(TAG, "getAndroidID: context is null, call initContent first");
            return "";
        }
        try {
            return safe(DeviceIdentifier.getAndroidID(context));
        } catch (Exception e) {
            Log.w(TAG, "getAndroidID error", e);
            return "";
        }
    }

    /**
     * 获取 伪 ID（Pseudo ID）
     */
    public String getPseudoID() {
        // Needs no context, so unlike most getters it works before initContent.
        try {
            return safe(DeviceIdentifier.getPseudoID());
        } catch (Exception e) {
            Log.w(TAG, "getPseudoID error", e);
            return "";
        }
    }

    /**
     * 获取 GUID
     */
    public String getGUID() {
        if (context == null) {
            Log.w(TAG, "getGUID: context is null, call initContent first");
            return "";
        }
        try {
            return safe(DeviceIdentifier.getGUID(context));
        } catch (Exception e) {
            Log.w(TAG, "getGUID error", e);
            return "";
        }
    }

    /**
     * 获取 Canvas 指纹
     */
    public String getCanvasFingerprint() {
        try {
            return safe(DeviceIdentifier.getCanvasFingerprint());
        } catch (Exception e) {
            Log.w(TAG, "getCanvasFingerprint error", e);
            return "";
        }
    }

    /**
     * 获取 客户端唯一标识 Client ID
     */
    public String getClientId() {
        // Needs no context; registration's onComplete also receives a client ID, but this method
        // asks the library again rather than caching it.
        try {
            return safe(DeviceIdentifier.getClientId());
        } catch (Exception e) {
            Log.w(TAG, "getClientId error", e);
            return "";
        }
    }

    /**
     * 当前环境是否提供 OAID
     */
    public boolean getIsSupported() {
        if (context == null) {
            Log.w(TAG, "getIsSupported: context is null, call initContent first");
            return false;
        }
        try {
            // Any exception, including one from an uninitialised environment, is reported as "not
            // supported".
            return DeviceID.supportedOAID(context);
        } catch (Exception e) {
            Log.w(TAG, "getIsSupported error", e);
            return false;
        }
    }

    /**
     * 将 null 转为空字符串返回
     */
    private static String safe(String value) {
        // Used by the string getters so callers never receive null, only "" or a value.
        return value == null ? "" : value;
    }
}
