/*
 * Runs the account login flows: phone verification codes, WeChat and Douyin authorization, and the
 * server exchange after each authorization. A third-party SDK first yields an auth code, which is
 * sent through the model. The reply becomes a LoginInfo, which is cached in preferences and then
 * routed to real-name verification, anti-addiction screens or a success call on the view. Network
 * requests show loading on start and hide it on completion. WeChat failure and cancel, and Douyin
 * cancel, are only logged and leave the view untouched.
 */
package com.zennetra.sdk.internal.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.zennetra.core.basics.JoYoCommonProvider;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.mvp.BasePresenter;
import com.zennetra.core.persistence.PreferencesHelper;
import com.zennetra.sdk.callback.JoyoSdkCallback;
import com.zennetra.sdk.internal.EGLog;
import com.zennetra.sdk.internal.module.DouyinModule;
import com.zennetra.sdk.internal.mvp.entity.AntiAddictionInfo;
import com.zennetra.sdk.internal.mvp.entity.LoginInfo;
import com.zennetra.sdk.internal.mvp.model.GetCaptchaModel;
import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.mvp.view.LoginView;
import com.zennetra.sdk.internal.net.OnRequestCallback;
import com.zennetra.sdk.internal.third.WeChatLogin;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginView, GetCaptchaModel> {

    public LoginPresenter() {
        super();
    }


    public void sendVerifyCode(String phoneNumber) {
        // Passes the reply to the view as a JSON string, or null when the body is null; failure
        // codes and throwables are forwarded as they arrive.
        mModel.getVerifyCode(phoneNumber, new OnRequestCallback<JSONObject>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JSONObject json) {
                String data = json == null ? null : json.toString();
                getView().onGetCaptchaSuccess(data);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                getView().onGetCaptchaFailed(errorCode, errorMsg);
            }

            @Override
            public void onError(Throwable throwable) {
                getView().onGetCaptchaError(throwable);
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    /**
     * 微信授权成功后用授权码登录服务器
     */
    public void loginWechat(final Activity activity) {
        final String wechatAppId = SdkModel.readWeChatAppId();
        // Only a successful authorization continues to the server login with the returned code;
        // state is just logged.
        WeChatLogin.get().login(activity, wechatAppId, new WeChatLogin.OnWeChatLoginResultCallback() {
            @Override
            public void onSuccess(String code, String state) {
                JoyoLogger.d("wechat login success:code=%s,state=%s", code, state);
                loginChannelForWechat(code);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                JoyoLogger.d("wechat login failed:statusCode=%d,message=%s", errorCode, errorMessage);
            }

            @Override
            public void onCanceled() {
                JoyoLogger.d("wechat login canceled");
            }
        });
    }

    /**
     * Asks DouyinModule for an auth code with event "login". Result code 2 counts as authorized, 1
     * as canceled and is only logged, and any other code goes to onDouyinLoginFailed with the raw
     * result. Exceptions from building params or from handle are caught below and reported as
     * onDouyinLoginError.
     */
    public void loginDouyin(Activity activity) {
        try {
            final JSONObject params = new JSONObject();
            params.put("event", "login");
            DouyinModule.handle(activity, params, new JoyoSdkCallback() {
                @Override
                public void onResult(int requestCode, int resultCode, String result) {
                    JoyoLogger.d("douyin login callback:requestCode=%d,resultCode=%d,result=%s",
                            requestCode, resultCode, result);
                    if (resultCode == 2) {
                        String authCode = null;
                        try {
                            // A null result is replaced with "{}" so parsing succeeds and the
                            // empty-auth-code branch reports the failure. A parse error leaves
                            // authCode null, with the same outcome.
                            result = result == null ? "{}" : result;
                            final JSONObject json = new JSONObject(result);
                            authCode = DouyinModule.getAuthCode(json);
                        } catch (JSONException e) {
                            // ignore
                        }
                        if (TextUtils.isEmpty(authCode)) {
                            JoyoLogger.e("douyin login authCode 为空");
                            getView().onDouyinLoginFailed(-1, "授权失败，请重试");
                        } else {
                            JoyoLogger.d("douyin login success:authCode=%s", authCode);
                            loginChannelForDouyin(authCode);
                        }
                    } else if (resultCode == 1) {
                        // 取消授权
                        JoyoLogger.d("douyin login canceled");
                    } else {
                        getView().onDouyinLoginFailed(resultCode, result);
                    }
                }
            });
        } catch (Exception e) {
            JoyoLogger.e("douyin login error", e);
            getView().onDouyinLoginError(e);
        }
    }

    /**
     * 微信登录
     */
    public void loginChannelForWechat(String authCode) {
        mModel.loginChannelForWechat(authCode, new OnRequestCallback<JSONObject>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                //触发保存信息
                EGLog.d("loginChannel: %s", jsonObject);
                // The reply is cached before routing, so the session is stored even when the user
                // is sent to real-name verification.
                LoginInfo info = new LoginInfo(jsonObject);
                info.setChannel(LoginInfo.CHANNEL_WECHAT);
                saveThirdLoginStatus(info, true);

                //未成年或缺少防沉迷信息时转去实名认证
                if (info.mAccountAntiAddictionInfo == null || !info.mAccountAntiAddictionInfo.isAdult()) {
                    getView().toAuthRealName(info);
                    return;
                }
                getView().onWeChatLoginSuccess(jsonObject);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                EGLog.d("loginChannel: %s", errorMsg);
                getView().onWeChatLoginFailed(errorCode, errorMsg);
                hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                EGLog.e(throwable, "loginChannel");
                getView().onWeChatLoginError(throwable);
                hideLoading();
            }

            @Override
            public void onComplete() {
               hideLoading();
            }
        });
    }

    /**
     * 抖音登录
     */
    public void loginChannelForDouyin(String authCode) {
        mModel.loginChannelForDouyin(authCode, new OnRequestCallback<JSONObject>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                //触发保存信息

                EGLog.d("loginChannel: %s", jsonObject);
                LoginInfo info = new LoginInfo(jsonObject);
                // The channel is set before saving so it is written under the channel key.
                info.setChannel(LoginInfo.CHANNEL_DOUYIN);
                saveThirdLoginStatus(info, true);
                // Routing uses LoginInfo's own checks. A user who is not real-name verified goes
                // to verification. A verified non-adult goes to one of two anti-addiction views,
                // chosen by canContinueToPlay, and only the continue view receives the info. Only
                // adults reach onDouyinLoginSuccess.
                if (!info.isRealAuthed()) {
                    getView().toAuthRealName(info);
                } else if (!info.isAdult()) {
                    if (!info.canContinueToPlay()){
                        getView().showFcmViewCanNotContinueToPlay();
                    }else {
                        getView().showFcmViewCanContinueToPlay(info);
                    }
                } else {
                    getView().onDouyinLoginSuccess(jsonObject);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                EGLog.d("loginChannel: %s", errorMsg);
                //其他情况直接弹窗提示 errorMsg
               if (errorCode == AntiAddictionInfo.FCM_LIMIT){
                   getView().showFcmViewCanNotContinueToPlay();
               }else {
                   getView().onDouyinLoginFailed(errorCode, errorMsg);
                   hideLoading();
               }
            }

            @Override
            public void onError(Throwable throwable) {
                EGLog.e(throwable, "loginChannel");
                getView().onDouyinLoginError(throwable);
                hideLoading();
            }


            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }


    /**
     * 登录信息保存缓存
     */
    public static void saveThirdLoginStatus(LoginInfo loginInfo, boolean canAutoLogin) {
        // Replaces the single cached login record; a null info is logged and ignored. Otherwise
        // the preference file is cleared first, so no field from an earlier login survives. Then
        // channel, nickname, session code, login code, the auto-login flag and the save time in
        // milliseconds are written and committed together. phone_num is always reset to empty
        // here.
        if (loginInfo == null) {
            EGLog.e("saveThirdLoginStatus: loginInfo is null");
            return;
        }

        // Uses the static context from JoYoCommonProvider, so this static method needs no Context
        // from its callers.
        final PreferencesHelper.Builder builder = new PreferencesHelper.Builder(JoYoCommonProvider.sContext,"joyo_login_info_preference");
        builder.clear();

        builder.put("channel", (loginInfo.getChannel()));
        builder.put("banner_show_name", loginInfo.mNickName);
        builder.put("phone_num", "");
        builder.put("session_code", (loginInfo.mSessionCode));
        builder.put("login_code", loginInfo.mLoginCode);
        builder.put("can_auto_login", canAutoLogin);
        builder.put("session_saved_at", System.currentTimeMillis());
        builder.commit();
    }
}
