/*
 * The single SdkInterface implementation behind JoyoSdk. Each call is sent to a presenter, model
 * or activity: init to InitPresenter, login to an auto-login banner or to JoyoSdkActivity, pay to
 * JoyoSdkPayActivity, and switch, logout and user info to AccountModel. Results reach the game
 * through SdkCallbackManager.dispatchCallback as a request code, a result code and a text. The
 * class keeps no state of its own; it reads the shared static flags InitPresenter.sInitialized and
 * sAccountReady, SdkModel.sChannel and the saved session code. Because login checks sInitialized,
 * init must complete first, and registerCallback must come first so any result has a receiver.
 */
package com.zennetra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zennetra.core.basics.JSON;
import com.zennetra.core.basics.android.IntentHelper;
import com.zennetra.core.basics.android.SystemHelper;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.widget.ToastDialog;
import com.zennetra.core.widget.WebViewDialog;
import com.zennetra.sdk.callback.JoyoSdkCallback;
import com.zennetra.sdk.callback.JoyoUserInfoCallback;
import com.zennetra.sdk.internal.ActivityMonitor;
import com.zennetra.sdk.internal.JoyoSdkCore;
import com.zennetra.sdk.internal.SdkCallbackManager;
import com.zennetra.sdk.internal.SubChannelService;
import com.zennetra.sdk.internal.interfaces.SdkInterface;
import com.zennetra.sdk.internal.mvp.JoyoSdkPayActivity;
import com.zennetra.sdk.internal.mvp.entity.AccountReady;
import com.zennetra.sdk.internal.mvp.model.AccountModel;
import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.mvp.presenter.CommonPresenter;
import com.zennetra.sdk.internal.mvp.presenter.InitPresenter;
import com.zennetra.sdk.internal.mvp.presenter.SdkPresenter;
import com.zennetra.sdk.internal.net.ErrorCodeParser;
import com.zennetra.sdk.internal.net.OnRequestCallback;
import com.zennetra.sdk.internal.net.Urls;
import com.zennetra.sdk.internal.report.JReportEnums;
import com.zennetra.sdk.internal.report.JReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class JoyoSdkDefaultImpl implements SdkInterface {


    /**
     * Class-initialisation holder: the one instance is created on the first get() and returned by
     * every call after it.
     */
    private static class Holder {
        private static final JoyoSdkDefaultImpl INSTANCE = new JoyoSdkDefaultImpl();
    }

    public static JoyoSdkDefaultImpl get() {
        return Holder.INSTANCE;
    }

    /**
     * Static, so the environment can be set on JoyoSdkCore before any instance exists.
     */
    public static void configureEnvironment(@NonNull JYEnvironment environment) {
        JoyoSdkCore.get().setEnvironment(environment);
    }

    @Override
    public void registerCallback(JoyoSdkCallback sdkCallback) {
        JoyoLogger.i("调用 registerCallback");
        SdkCallbackManager.get().registerCallback(sdkCallback);
    }

    @Override
    public void onPrivacyAgreed(@NonNull Context context) {
        JoyoLogger.i("调用 onPrivacyAgreed");
        SdkModel.onPrivacyAgreed(context);
    }

    @Override
    public void init(Activity activity, JSONObject params) {
        JoyoLogger.i("调用 init");
        InitPresenter.initialize(activity, params);
    }

    @Override
    public void login(Activity activity, JSONObject params) {
        JoyoLogger.i("调用 login(Activity activity, JSONObject params)");
        // The start event is reported before the init check, so a call that then fails still logs
        // a start.
        JReporter.get().loginReport(null, JReportEnums.EventType.JOYO_LOGIN_START, null);
        // When not initialised, the call sends code 2 with result 3 and the error JSON, reports a
        // failed phone login and returns without opening any screen.
        if (!InitPresenter.sInitialized) {
            String json = SdkModel.Error.LOGIN_FAILED_NO_INIT.toJsonString();
            JoyoLogger.e(json);
            SdkCallbackManager.get().dispatchCallback(2, 3, json);
            JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_PHONE_LOGIN,
                    JReportEnums.EventType.JOYO_LOGIN_PHONE_LOGIN_FAILED,
                    "未初始化"
                    );
            return;
        }
        // When an auto login is possible, only a banner is shown over the caller's activity;
        // otherwise JoyoSdkActivity opens on its LOGIN entrance.
        boolean autoLogin = SdkModel.canAutoLogin(activity.getApplicationContext());
        if (autoLogin) {
            SdkPresenter.showAutoLoginBanner(activity);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(JoyoSdkActivity.KEY_ENTRANCE, JoyoSdkActivity.Entrance.LOGIN);
            IntentHelper.openActivity(activity, JoyoSdkActivity.class, bundle);
        }
    }

    @Override
    public void login(Activity activity) {
        JoyoLogger.i("调用 login(Activity activity)");
        login(activity, null);
    }

    @Override
    public void setRoleData(Activity activity, int type, JSONObject roleData) {

    }

    @Override
    public void pay(Activity activity, JSONObject params) {
        // A null sAccountReady, as before init finishes, skips the closure check and lets the pay
        // screen open.
        AccountReady accountReady = InitPresenter.sAccountReady;
        if (accountReady != null && accountReady.isAllPayPlatformClosed()) {
            // When all pay platforms are closed, a toast appears, code 3 with result 3 is sent,
            // and nothing opens.
            Toast.makeText(activity, "当前支付暂时关闭，请稍后再试", Toast.LENGTH_SHORT).show();
            SdkCallbackManager.get().dispatchCallback(3, 3, "Payment is closed");
            return;
        }
        Bundle bundle = new Bundle();
        // Null params still open the pay activity, with an empty bundle.
        if (params != null) {
            // 兼容驼峰和下划线两种参数名
            String orderId = JSON.getValueByKeys(params, String.class, new String[]{"orderId", "order_id"});
            String userId = JSON.getValueByKeys(params, String.class, new String[]{"userId", "user_id"});
            String productId = JSON.getValueByKeys(params, String.class, new String[]{"productId", "product_id"});
            String price = JSON.getValueByKeys(params, String.class, new String[]{"price", "amount"});
            String productName = JSON.getValueByKeys(params, String.class, new String[]{"productName", "product_name"});
            String productDesc = JSON.getValueByKeys(params, String.class, new String[]{"productDesc", "product_desc"});
            // The keys carry the pay package prefix, so the pay activity has to read these exact
            // strings.
            bundle.putString("com.zennetra.sdk.internal.pay:order_id", orderId);
            bundle.putString("com.zennetra.sdk.internal.pay:user_id", userId);
            bundle.putString("com.zennetra.sdk.internal.pay:product_id", productId);
            bundle.putString("com.zennetra.sdk.internal.pay:payment_amount", price);
            bundle.putString("com.zennetra.sdk.internal.pay:product_name", productName);
            bundle.putString("com.zennetra.sdk.internal.pay:product_desc", productDesc);
        }
        IntentHelper.openActivity(activity, JoyoSdkPayActivity.class, bundle);
    }

    /**
     * 账号中心接口：未登录时先执行登录，已登录则打开账号中心页面。
     */
    @Override
    public void userCenter(Activity activity) {
        JoyoLogger.i("调用 userCenter");
        // When not signed in, this runs login(), which may show the auto-login banner instead of a
        // screen, and the account centre does not open.
        if (!SdkModel.haveSignedIn(activity.getApplicationContext())) {
            this.login(activity);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(JoyoSdkActivity.KEY_ENTRANCE, JoyoSdkActivity.Entrance.USER_CENTER);
        IntentHelper.openActivity(activity, JoyoSdkActivity.class, bundle);
    }

    @Override
    public void bindAccount(Activity activity) {

    }

    @Override
    public void switchAccount(Activity activity, JSONObject params) {
        JoyoLogger.i("调用 switchAccount");
        // Sends the saved session code with code 4. On success the local login is cleared and
        // "switch account success" is dispatched.
        AccountModel.get().switchAccount(SdkModel.readSessionCode(activity.getApplicationContext()),
                sessionEnded(activity, 4, "switch account success", "joyo_switch_account_failed", "joyo_switch_account_error"));
    }

    @Override
    public void logout(Activity activity, JSONObject params) {
        JoyoLogger.i("调用 logout");
        // Same flow as switchAccount, but with code 5 and the logout texts.
        AccountModel.get().logout(SdkModel.readSessionCode(activity.getApplicationContext()),
                sessionEnded(activity, 5, "logout success", "joyo_save_account_info_failed", "joyo_logout_error"));
    }

    /**
     * The account centre's answers (AccountFragment, JoyoSdkActivity): on success the local login
     * is cleared, then the callback reports it; a refusal or an error shows the centre's toast.
     */
    private static OnRequestCallback<JSONObject> sessionEnded(Activity activity, int requestCode, String result,
                                                              String failedTextId, String errorTextId) {
        return new OnRequestCallback<JSONObject>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(JSONObject data) {
                // Clears the local login before dispatching, so the game's callback already sees
                // the user as signed out.
                SdkModel.clearLoginStatus(activity.getApplicationContext());
                SdkCallbackManager.get().dispatchCallback(requestCode, 2, result);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // The server's errorCode and msg are not shown; only the fixed text for the given
                // id is.
                ToastDialog.showByTextId(activity, failedTextId);
            }

            @Override
            public void onError(Throwable e) {
                ToastDialog.showByTextId(activity, errorTextId);
            }

            @Override
            public void onComplete() {

            }
        };
    }

    @Override
    public void deleteAccount(Activity activity) {

    }
    @Override
    public void exit(Activity activity, JSONObject params) {
        JoyoLogger.i("调用 exit");
        CommonPresenter.exit(activity, null);
    }

    @Override
    public void getUserInfo(JoyoUserInfoCallback callback) {
        // There is no Activity parameter, so the application context comes from ActivityMonitor
        // for both the session read and any logout.
        String sessionCode = SdkModel.readSessionCode(ActivityMonitor.get().getAppContext());
        AccountModel.get().getAccountInfoV2(sessionCode, new OnRequestCallback<JSONObject>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                callback.onComplete(response);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // An expired-login code first clears the local session; every failure then gives
                // the callback null.
                if (ErrorCodeParser.isLoginExpired(errorCode)) {
                    SdkModel.logoutByTokenExpired(ActivityMonitor.get().getAppContext(), sessionCode);
                }
                callback.onComplete(null);
            }

            @Override
            public void onError(Throwable e) {
                callback.onComplete(null);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public JSONObject getDeviceInfo() {
        return null;
    }

    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public void hideFloatView(Activity activity) {

    }

    @Override
    public void showAd(Activity activity, int type, JSONObject params) {

    }

    @Override
    public void share(Activity activity, JSONObject params, Bitmap image) {

    }

    @Override
    public void active(Activity activity, JSONObject params) {

    }

    /**
     * 弹出对应的协议；
     * type：1-普通用户协议；2-隐私协议；3-儿童隐私协议
     * @param activity current Activity.
     * @param agreementType 协议类型
     */
    @Override
    public void showAgreement(Activity activity, int agreementType) {
        // An unknown agreementType does nothing.
        switch (agreementType) {
            case SdkInterface.Agreement.USER:
                WebViewDialog.show(activity, Urls.USER_AGREEMENT);
                break;
            case SdkInterface.Agreement.PRIVACY:
                WebViewDialog.show(activity, Urls.PRIVACY_PROTOCOL);
                break;
            case SdkInterface.Agreement.CHILDREN:
                WebViewDialog.show(activity, Urls.PRIVACY_POLICY_CHILD_GUIDE);
                break;
            default:
                break;
        }
    }

    @Override
    public void eventReport(JSONObject params) {

    }

    @Override
    public void pluginExtend(Activity activity, JSONObject params) {
        JoyoLogger.d("pluginExtend: params:%s", params.toString());
        // Only the "vibrate" id is handled, and any other id is just logged. optLong returns 0
        // when "milliseconds" is missing.
        String pluginId = params.optString("pluginId");
        if ("vibrate".equals(pluginId)) {
            SystemHelper.vibrate(params.optLong("milliseconds"));
        }
    }

    @Override
    public void setChannel(Activity activity, JSONObject params) {

    }

    /**
     * 获取channel和subPkgChannel，subPkgChannel为空时不返回
     * @return Property Map
     */
    @Override
    public Map<String, String> getSdkProperties(Activity activity) {
        // "channel" is always present and holds SdkModel.sChannel as it stands. "subPkgChannel" is
        // added only when TextUtils.isEmpty is false, which rules out both null and "".
        Map<String, String> properties = new HashMap<>();
        properties.put("channel", SdkModel.sChannel);
        String egChannel = SubChannelService.get().getEgChannel(activity,
                SdkModel.sChannel);
        if (!TextUtils.isEmpty(egChannel)) {
            properties.put("subPkgChannel", egChannel);
        }

        return properties;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
