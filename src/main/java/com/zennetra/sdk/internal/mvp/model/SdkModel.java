/*
 * Keeps the SDK's login state in a named preference file and answers configuration questions from
 * app metadata and the activity monitor's context. A login writes the phone number, session code,
 * login code, an auto-login flag and a save timestamp in one commit. Auto-login then reads the
 * flag and timestamp, treats sessions older than ten days as stale, and sends the saved session
 * code to the session-login URL. On token expiry the file is cleared only when the expired request
 * used the session code still saved, under a class-wide lock, and then SDK callbacks are notified.
 * The Error enum pairs each SDK error code with a user-facing warning and an internal reason.
 */
package com.zennetra.sdk.internal.mvp.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zennetra.core.basics.JoYoCommonProvider;
import com.zennetra.core.basics.Strings;
import com.zennetra.core.basics.android.MetaDataHelper;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.mvp.BaseModel;
import com.zennetra.core.persistence.PreferencesHelper;
import com.zennetra.core.persistence.db.LoginInfoContract;
import com.zennetra.core.security.codec.Codec;
import com.zennetra.sdk.internal.ActivityMonitor;
import com.zennetra.sdk.internal.SdkCallbackManager;
import com.zennetra.sdk.internal.module.DouyinModule;
import com.zennetra.sdk.internal.mvp.entity.LoginInfo;
import com.zennetra.sdk.internal.net.JoyoNetwork;
import com.zennetra.sdk.internal.net.OnRequestCallback;
import com.zennetra.sdk.internal.net.Urls;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK Model 层
 * <p>
 * 包含 自动登录/登录态清除 等操作 + 账号信息存储相关的功能
 * <p>
 */

public class SdkModel extends BaseModel {

    /**
     * Name of the preference file that every login-state read and write in this class opens;
     * saveLoginStatus calls clear on it before writing, so any other key kept here does not
     * outlive the next login.
     */
    public static final String JOYO_LOGIN_INFO_PREFERENCE = "joyo_login_info_preference";
    /**
     * Ten days in milliseconds: 1000 × 60 × 60 × 24 × 10 = 864,000,000. The product is computed in
     * int arithmetic and still fits below the int maximum of about 2.147 billion before widening
     * to long.
     */
    private static final long SESSION_SAVE_AGE_MILLIS = 1000 * 60 * 60 * 24 * 10;//10天

    public static String sAppId;
    public static String sChannel;

    /**
     * 每次启动时生成 UUID，不做持久化保存。
     */
    public static String sSessionId = UUID.randomUUID().toString();

    /**
     * Reads the WeChat app id from the metadata key eg_sdk_wechat_app_id. Returns null when the
     * monitor has no application context yet, or when the lookup throws NameNotFoundException.
     */
    public static String readWeChatAppId() {
        Context context = ActivityMonitor.get().getAppContext();
        if (null == context) {
            return null;
        }
        try {
            return MetaDataHelper.readStringMetaData(context, "eg_sdk_wechat_app_id");
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return null;
    }

    /**
     * Does the same lookup as readWeChatAppId for eg_sdk_wechat_app_package_name, with the same
     * null results.
     */
    public static String readWeChatAppPackageName() {
        Context context = ActivityMonitor.get().getAppContext();
        if (null == context) {
            return null;
        }
        try {
            return MetaDataHelper.readStringMetaData(context, "eg_sdk_wechat_app_package_name");
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return null;
    }

    /**
     * 是否显示抖音登录按钮
     */
    public static boolean isShowDouyin() {
        return DouyinModule.isShowDouyin();
    }

    /**
     * 是否显示微信登录按钮
     * <p>
     * 当且仅当配置了 {@code eg_sdk_wechat_app_id} 且应用包名与 {@code eg_sdk_wechat_app_package_name} 的值相同时，显示微信登录按钮
     */
    public static boolean isShowWechat() {
        // An empty or missing app id returns false before the package check runs, so an app that
        // sets only the package name still gets false.
        if (TextUtils.isEmpty(readWeChatAppId())) {
            return false;
        }
        // A missing package-name entry reads as null, which does not match the app's own package
        // name, so the button stays hidden.
        return TextUtils.equals(readWeChatAppPackageName(),
                ActivityMonitor.get().getAppContext().getPackageName());
    }

    /**
     * 是否开启微信支付功能
     */
    public static boolean isWeChatPayEnabled() {
        Context context = ActivityMonitor.get().getAppContext();
        if (null == context) {
            return false;
        }
        // Defaults to false when eg_sdk_wechat_pay is absent, and also when there is no context.
        return MetaDataHelper.booleanMetaValue(context, "eg_sdk_wechat_pay", false);
    }

    /**
     * 使用已保存的 sessionCode 自动登录
     */
    public static void autoLoginBySession(String sessionCode, OnRequestCallback<JSONObject> callback) {
        // The request carries only the session code. The callback must not be null, because every
        // event below is forwarded to it without a check.
        Map<String, String> params = new HashMap<>();
        params.put("sessionCode", sessionCode);

        JoyoNetwork.request(Urls.LOGIN_SESSION, params, new OnRequestCallback<JSONObject>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                callback.onSuccess(jsonObject);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Failures and errors are logged here before forwarding, and the caller receives
                // the same code and message that the network layer reported.
                JoyoLogger.e("auto login ::onFailed:code=%d,message=%s", errorCode, errorMsg);
                callback.onFailed(errorCode, errorMsg);
            }

            @Override
            public void onError(Throwable e) {
                JoyoLogger.e(e, "auto login");
                callback.onError(e);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    /**
     * Auto-login needs both the saved can_auto_login flag and a session saved within the last ten
     * days. clearAutoLoginStatus turns the flag off without removing the session.
     */
    public static boolean canAutoLogin(Context context) {
        if (!new PreferencesHelper.Builder(
                context, JOYO_LOGIN_INFO_PREFERENCE).getBoolean("can_auto_login")) {
            return false;
        }
        return !isSessionStale(context);
    }

    public static String readSessionCode(Context context) {
        PreferencesHelper.Builder builder = new PreferencesHelper.Builder(
                context, JOYO_LOGIN_INFO_PREFERENCE);
        return builder.getString("session_code");
    }

    public static long readSessionSavedAt(Context context) {
        PreferencesHelper.Builder builder = new PreferencesHelper.Builder(
                context, JOYO_LOGIN_INFO_PREFERENCE);
        return builder.getLong("session_saved_at");
    }

    /**
     * A saved time of zero or less counts as stale. Example: a session saved 11 days ago gives
     * 950,400,000 ms elapsed, which is above 864,000,000, so it is stale; one saved 9 days ago
     * gives 777,600,000 ms, so it is still usable.
     */
    public static boolean isSessionStale(Context context) {
        long savedAt = readSessionSavedAt(context);
        return savedAt <= 0//session未被创建
                || System.currentTimeMillis() - savedAt > SESSION_SAVE_AGE_MILLIS;// session已大于10天
    }

    public static int readLoginChannel(Context context) {
        PreferencesHelper.Builder builder = new PreferencesHelper.Builder(
                context, JOYO_LOGIN_INFO_PREFERENCE);
        return builder.getInt("channel");
    }

    /**
     * 以 sessionCode 的 MD5 作为 sessionId，并保存到本地
     */
    public static String makeSessionId(Context context) {
        // The id is derived, not random: the same saved session code always hashes to the same
        // value, unlike sSessionId, which is new on every process start. The result is written
        // under session_id with apply rather than commit.
        String sessionId = Codec.md5Hex(readSessionCode(context));
        PreferencesHelper.Builder builder = new PreferencesHelper.Builder(
                context, JOYO_LOGIN_INFO_PREFERENCE);
        builder.put("session_id", sessionId);
        builder.apply();
        return sessionId;
    }

    /**
     * 检查是否已有用户登录/注册
     */
    public static boolean haveSignedIn(Context context) {
        // Signed-in means a non-empty session code is saved; the ten-day age check in
        // isSessionStale is not applied here.
        return !TextUtils.isEmpty(readSessionCode(context));
    }

    /**
     * 读取 login 相关信息
     */
    public static LoginInfoContract.LoginInfoEntry getLoginInfoEntry(Context context) {
        // Only the phone number is filled in; the entry's other fields keep their defaults.
        LoginInfoContract.LoginInfoEntry entry = new LoginInfoContract.LoginInfoEntry();
        PreferencesHelper.Builder builder = new PreferencesHelper.Builder(
                context, JOYO_LOGIN_INFO_PREFERENCE);
        entry.mPhoneNum = builder.getString("phone_num");
        return entry;
    }

    /**
     * 返回横幅中显示的用户名：优先返回打码后的手机号，其次为保存的显示名称
     *
     * @return 都没有保存时返回空串
     */
    public static String getBannerShowName() {
        // Uses the provider's static context rather than one passed in by the caller, so this must
        // run after that context has been set.
        Context context = JoYoCommonProvider.sContext;
        PreferencesHelper.Builder builder = new PreferencesHelper.Builder(
                context, JOYO_LOGIN_INFO_PREFERENCE);
        String phoneNum = builder.getString("phone_num");
        if (!TextUtils.isEmpty(phoneNum)) {
            // A saved phone number takes priority over banner_show_name, and it is masked by
            // overlaying "***" with 3 and 8 as the bounds.
            return Strings.overlay(phoneNum, "***", 3, 8);
        }
        String bannerShowName = builder.getString("banner_show_name");
        if (!TextUtils.isEmpty(bannerShowName)) {
            return bannerShowName;
        }
        return "";
    }

    public static void onPrivacyAgreed(Context context) {
        PreferencesHelper.build(context, PreferencesHelper.PREFERENCES)
                .putCommit(PreferencesHelper.KEY_AGREED, true);
    }

    /**
     * 清除已保存的登录信息后，保存本次登录信息
     *
     * @param phoneNum 如果为{@code null}或者空串则不保存手机号
     */
    public static void saveLoginStatus(
            Context context, String phoneNum, LoginInfo loginInfo, boolean canAutoLogin) {
        PreferencesHelper.Builder builder = new PreferencesHelper.Builder(
                context, JOYO_LOGIN_INFO_PREFERENCE);
        // Clearing first means a previous account's values, such as its phone number, cannot carry
        // over when the new login has none.
        builder.clear();
        if (!TextUtils.isEmpty(phoneNum)) {
            builder.put("phone_num", phoneNum);
        }
        builder.put("session_code", loginInfo.mSessionCode);
        builder.put("login_code", loginInfo.mLoginCode);
        builder.put("can_auto_login", canAutoLogin);
        // The timestamp written here is the point from which isSessionStale measures the ten-day
        // age.
        builder.put("session_saved_at", System.currentTimeMillis());
        // Saved with commit, whereas makeSessionId uses apply.
        builder.commit();
    }

    /**
     * 收到了 token 过期的错误码，清除本地的登录态
     *
     * @param sessionCode 收到错误码的请求所使用的 session
     * @return 是否清除了登录态；session 与当前保存的不一致时忽略并返回 false
     */
    public static boolean logoutByTokenExpired(Context context, String sessionCode) {
        // A null context or an empty session code returns false without touching stored state.
        if (context == null || TextUtils.isEmpty(sessionCode)) {
            return false;
        }
        // Only a response whose session code equals the saved one clears state, so a late reply
        // for a session that has since been replaced is ignored. The lock keeps the check and the
        // clear together against other calls here, so for one session only the first call clears
        // and dispatches; later calls read a different saved code and return false.
        synchronized (SdkModel.class) {
            if (!TextUtils.equals(sessionCode, readSessionCode(context))) {
                JoyoLogger.d("忽略过期 session 的迟到响应，当前登录态已变更");
                return false;
            }
            clearLoginStatus(context);
        }
        // Dispatched after leaving the lock, so callback code does not run while the lock is held.
        SdkCallbackManager.get().dispatchCallback(5, 2, "登录过期，请重新登录");
        return true;
    }

    public static void clearLoginStatus(Context context) {
        new PreferencesHelper.Builder(context, JOYO_LOGIN_INFO_PREFERENCE).clear();
    }

    /**
     * Only sets can_auto_login to false. The session code stays, so haveSignedIn still returns
     * true afterwards.
     */
    public static void clearAutoLoginStatus(Context context) {
        PreferencesHelper.Builder builder = new PreferencesHelper.Builder(context, JOYO_LOGIN_INFO_PREFERENCE);
        builder.put("can_auto_login", false);
        builder.commit();
    }

    /**
     * Mapping to SDK error codes.
     */
    public enum Error {
        /**
         * 初始化时未传入 appId 或者 channel
         */
        INIT_MISSING_PARAMETER(30001,
                "请在初始化时传入 appId 和 channel",
                "初始化时未传入 appId 或者 channel"),
        LOGIN_CANCEL(40001,
                "您取消了登录",
                "用户主动取消登录"),
        LOGIN_FAILED_NO_INIT(4003,
                "请您先调用初始化再调用登录",
                "在调用登录接口前必须先调用初始化"),
        LOGIN_FAILED_NO_REAL_AUTH(4004,
                "您还未实名认证，请先实名认证",
                "用户手动关闭的实名认证界面"),
        REAL_AUTH_FAILED_ID_CODE_BE_BOUND(5001,
                "该身份信息已被绑定，请更换！",
                "该身份证已经被绑定过了"),
        REAL_AUTH_FAILED_USER_NOT_EXIST(5002,
                "用户信息不存在，请重新登录",
                "用户信息不存在，有可能在后台手动删除"),
        AUTO_LOGIN(40002,
                "您已经很久没登录了，请重新登录哟",
                "sessionCode 过期");


        /**
         * mCode and mWarn go into toJsonString; mReason appears only in toString.
         */
        private final int mCode;
        private final String mWarn;
        private final String mReason;

        Error(int code, String warn, String reason) {
            mCode = code;
            mWarn = warn;
            mReason = reason;
        }

        public String getWarn() {
            return mWarn;
        }

        @Override
        public String toString() {
            return "Error{" +
                    "mCode=" + mCode +
                    ", mWarn='" + mWarn + '\'' +
                    ", mReason='" + mReason + '\'' +
                    '}';
        }

        /**
         * Produces an object with errorCode and message keys; for example, LOGIN_CANCEL gives
         * errorCode 40001 with its warning text. A JSONException is swallowed, so a failed put
         * still returns whatever keys were already added.
         */
        public String toJsonString() {
            JSONObject errJson = new JSONObject();
            try {
                errJson.put("errorCode", mCode);
                errJson.put("message", mWarn);
            } catch (JSONException ignore) {
            }
            return errJson.toString();
        }
    }
}
