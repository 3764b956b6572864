/*
 * Drives automatic login from a stored session code and routes the result through the real-name
 * and anti-addiction rules, using static methods that take the current Activity.
 * showAutoLoginBanner greets the returning user; once the banner is dismissed it calls
 * autoLoginBySessionCode, while choosing to switch account goes to the login screen instead. Based
 * on the stored login channel and the returned LoginInfo, the flow takes one of three routes: it
 * dispatches login success to the SDK callback, shows a play-time dialog, or opens JoyoSdkActivity
 * at its real-name or login entrance.
 */
package com.zennetra.sdk.internal.mvp.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.zennetra.core.basics.android.IntentHelper;
import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.mvp.BasePresenter;
import com.zennetra.core.widget.LoadingDialog;
import com.zennetra.core.widget.LoggingDialog;
import com.zennetra.sdk.JoyoSdkActivity;
import com.zennetra.sdk.internal.EGLog;
import com.zennetra.sdk.internal.SdkCallbackManager;
import com.zennetra.sdk.internal.mvp.entity.AntiAddictionInfo;
import com.zennetra.sdk.internal.mvp.entity.LoginInfo;
import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.mvp.view.SdkView;
import com.zennetra.sdk.internal.net.OnRequestCallback;
import com.zennetra.sdk.internal.report.JReportEnums;
import com.zennetra.sdk.internal.report.JReporter;
import com.zennetra.sdk.internal.widget.JFCMDialog;

import org.json.JSONObject;

public class SdkPresenter extends BasePresenter<SdkView, SdkModel> {

    public static void showAutoLoginBanner(final Activity activity) {
        LoggingDialog.Builder builder = new LoggingDialog.Builder(activity);
        final String bannerShowName = SdkModel.getBannerShowName();
        builder.setWelcomeText(String.format(ResourceHelper.getString("joyo_welcome_back"), bannerShowName));
        builder.build().show();
        // Dismissing the banner is what starts the login request, so the session is only tried
        // after the banner closes. onSwitch leads to toLoginView instead.
        builder.setOnLoggingListener(new LoggingDialog.OnLoggingListener() {
            @Override
            public void onSwitch() {
                toLoginView(activity);
            }

            @Override
            public void onDismiss() {
                autoLoginBySessionCode(activity);
            }
        });
    }

    /**
     * Channel and session code are read up front and captured by the callback, so the branching in
     * onSuccess uses the values stored at call time.
     */
    public static void autoLoginBySessionCode(final Activity activity) {
        final String sessionCode = SdkModel.readSessionCode(activity.getApplicationContext());
        final int channel = SdkModel.readLoginChannel(activity.getApplicationContext());
        // A stale session skips the network call and goes straight to the login entrance.
        if (SdkModel.isSessionStale(activity.getApplicationContext())) {
            JoyoLogger.d("session_code 保存超过 10 天，跳过自动登录，进入验证码登录");
            toLoginView(activity);
            return;
        }

        SdkModel.autoLoginBySession(sessionCode, new OnRequestCallback<JSONObject>() {
            @Override
            public void onStart() {
                LoadingDialog.showLoading(activity);
            }

            @Override
            public void onSuccess(JSONObject data) {
                JoyoLogger.d("使用 session code 登录成功::%s", data);
                LoginInfo loginInfo = new LoginInfo(data);
                boolean isRealAuthed = loginInfo.isRealAuthed();

                EGLog.d("登录信息:isRealAuthed:%s", isRealAuthed);

                // WeChat logins skip the anti-addiction field checks below. An unverified account
                // goes to real-name entry, and a minor outside play time is blocked. Any other
                // case, including a minor within play time, dispatches success directly without
                // the play-time dialog.
                if (channel == LoginInfo.CHANNEL_WECHAT) {
                    if (!isRealAuthed) {
                        JoyoLogger.d("微信未进行实名认证，自动登录失败，拦截，提供退出和切换账号");
                        loginInfo.setChannel(LoginInfo.CHANNEL_WECHAT);
                        toRealAuthView(activity, loginInfo);
                        return;
                    }

                    if (!loginInfo.isAdult()) {
                        boolean canContinueToPlay = loginInfo.canContinueToPlay();
                        if (!canContinueToPlay) {
                            JoyoLogger.d("微信已实名，未成年人，当前为不可玩时间，自动登录拦截");
                            showFcmViewCanNotContinueToPlay(activity);
                            return;
                        }
                    }

                    // Every direct success in this class ends in this same dispatchCallback(2, 2,
                    // ...) call with the LoginInfo's login-success JSON.
                    SdkCallbackManager.get().dispatchCallback(2, 2, loginInfo.toLoginSuccessJsonString());
                    return;
                }

                if (channel == LoginInfo.CHANNEL_DOUYIN) {
                    // The channel is set before the real-name check, so the LoginInfo carries it
                    // on every Douyin path, not only the unverified one.
                    loginInfo.setChannel(LoginInfo.CHANNEL_DOUYIN);
                    if (!isRealAuthed) {
                        JoyoLogger.d("抖音未进行实名认证，自动登录失败，拦截，提供退出和切换账号");
                        toRealAuthView(activity, loginInfo);
                        return;
                    }

                    // Prefers the login's own anti-addiction info and falls back to the
                    // account-level one. The user is let through unchecked only when both are
                    // null.
                    AntiAddictionInfo antiAddictionInfo =
                        (loginInfo.mAntiAddictionInfo != null) ? loginInfo.mAntiAddictionInfo : loginInfo.mAccountAntiAddictionInfo;

                    if (antiAddictionInfo == null) {
                        JoyoLogger.d("抖音已实名但无防沉迷信息，放行");
                        SdkCallbackManager.get().dispatchCallback(
                            2, 2, loginInfo.toLoginSuccessJsonString());
                        return;
                    }

                    if (antiAddictionInfo.isAdult()) {
                        JoyoLogger.d("抖音已实名且为成年人，自动登录成功");
                        SdkCallbackManager.get().dispatchCallback(
                            2, 2, loginInfo.toLoginSuccessJsonString());
                    } else if (antiAddictionInfo.canContinueToPlay()) {
                        showFcmViewCanContinueToPlay(activity, loginInfo);
                        JoyoLogger.d("抖音已实名，未成年人，当前为可玩时间，自动登录成功");
                    } else {
                        JoyoLogger.d("抖音已实名，未成年人，当前为不可玩时间，自动登录失败，拦截");
                        showFcmViewCanNotContinueToPlay(activity);
                    }
                    return;
                }

                // For other channels, a missing anti-addiction block is treated like an unverified
                // account and sent to real-name entry before isRealAuthed is read.
                if (loginInfo.mAntiAddictionInfo == null) {
                    toRealAuthView(activity, loginInfo);
                    return;
                }

                if (loginInfo.isRealAuthed()) {
                    if (loginInfo.mAntiAddictionInfo.isAdult()) {
                        JoyoLogger.d("已进行实名认证且为成年人，自动登录成功");
                        SdkCallbackManager.get().dispatchCallback(2, 2, loginInfo.toLoginSuccessJsonString());
                        // Each outcome in this branch also reports an auto-login event; the adult
                        // success reports no detail text.
                        JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_AUTO_LOGIN, JReportEnums.EventType.JOYO_LOGIN_AUTO_LOGIN_SUCCESS, null);
                    } else if (loginInfo.mAntiAddictionInfo.canContinueToPlay()) {
                        showFcmViewCanContinueToPlay(activity, loginInfo);
                        JoyoLogger.d("已进行实名认证，未成年人，当前为可玩时间，自动登录成功");
                        JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_AUTO_LOGIN, JReportEnums.EventType.JOYO_LOGIN_AUTO_LOGIN_SUCCESS, "当前为未成年人，在可玩时间内");
                    } else {
                        JoyoLogger.d("已进行实名认证，未成年人，当前为不可玩时间，自动登录失败，拦截，提供退出和切换账号");
                        showFcmViewCanNotContinueToPlay(activity);
                        JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_AUTO_LOGIN, JReportEnums.EventType.JOYO_LOGIN_AUTO_LOGIN_FAILED, "当前为未成年人，并且在可玩时间内");
                    }
                } else {
                    toRealAuthView(activity, loginInfo);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                JoyoLogger.d("自动登录失败::code = %d, message = %s", code, message);
                // FCM_LIMIT blocks play just like a minor outside allowed hours. Any other failure
                // code, and any error, drops the user to the login screen.
                if (code == AntiAddictionInfo.FCM_LIMIT) {
                    JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_AUTO_LOGIN, JReportEnums.EventType.JOYO_LOGIN_AUTO_LOGIN_FAILED, "当前为未成年人，并且在可玩时间内");
                    showFcmViewCanNotContinueToPlay(activity);
                } else {
                    toLoginView(activity);
                }
            }

            @Override
            public void onError(Throwable e) {
                JoyoLogger.d("自动登录遇到错误::exception = %s", Log.getStackTraceString(e));
                toLoginView(activity);
            }

            @Override
            public void onComplete() {
                // Closes the dialog opened in onStart; none of the outcome methods above touch it.
                LoadingDialog.cancelLoading();
            }
        });
    }

    public static void showFcmViewCanNotContinueToPlay(final Activity activity) {
        JFCMDialog.showFcmViewCanNotContinueToPlay(activity);
    }

    public static void showFcmViewCanContinueToPlay(final Activity activity, LoginInfo loginInfo) {
        // Login success is dispatched only from the dialog's callback, so the game is not told of
        // the login until that callback runs.
        JFCMDialog.showFcmViewCanContinueToPlay(activity,
            () -> SdkCallbackManager.get().dispatchCallback(2, 2, loginInfo.toLoginSuccessJsonString()));
    }

    /**
     * The LoginInfo travels to JoyoSdkActivity as a Parcelable under "login_info", alongside the
     * REAL_AUTH entrance code.
     */
    public static void toRealAuthView(Activity activity, LoginInfo loginInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt(JoyoSdkActivity.KEY_ENTRANCE, JoyoSdkActivity.Entrance.REAL_AUTH);
        bundle.putParcelable("login_info", loginInfo);
        IntentHelper.openActivity(activity, JoyoSdkActivity.class, bundle);
    }

    public static void toLoginView(Activity activity) {
        // Every route to the login screen in this class passes through here, so
        // SdkModel.clearAutoLoginStatus runs before the login entrance opens.
        SdkModel.clearAutoLoginStatus(activity.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putInt(JoyoSdkActivity.KEY_ENTRANCE, JoyoSdkActivity.Entrance.LOGIN);
        IntentHelper.openActivity(activity, JoyoSdkActivity.class, bundle);
    }
}
