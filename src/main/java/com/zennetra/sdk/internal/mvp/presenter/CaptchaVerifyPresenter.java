/*
 * Handles login by phone verification code: resending a code and checking one, each wrapped in the
 * loading indicator. A checked code's response becomes a LoginInfo and is routed by its
 * anti-addiction state. Real-name-verified users have their login saved and are sent to success,
 * the can-play screen or the cannot-play screen, depending on age and play time; unverified users
 * go to real-name verification without saving. A failure with the play-limit code saves only the
 * phone number locally and shows the cannot-play screen.
 */
package com.zennetra.sdk.internal.mvp.presenter;

import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.mvp.BasePresenter;
import com.zennetra.sdk.internal.mvp.entity.AntiAddictionInfo;
import com.zennetra.sdk.internal.mvp.entity.LoginInfo;
import com.zennetra.sdk.internal.mvp.model.CaptchaVerifyModel;
import com.zennetra.sdk.internal.mvp.view.CaptchaVerifyView;
import com.zennetra.sdk.internal.net.OnRequestCallback;

import org.json.JSONObject;

/**
 * Presenter for login by verify code.
 */
public class CaptchaVerifyPresenter extends BasePresenter<CaptchaVerifyView, CaptchaVerifyModel> {
    public void resendVerifyCode(String phoneNum) {
        mModel.getVerifyCode(phoneNum, new OnRequestCallback<JSONObject>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JSONObject data) {
                // A null response body is passed on as a null message rather than as the string
                // "null".
                String callbackMsg = (data == null) ? null : data.toString();
                getView().onResendCaptchaSuccess(callbackMsg);
            }

            @Override
            public void onFailed(int code, String message) {
                getView().onResendCaptchaFailed(code, message);
            }

            @Override
            public void onError(Throwable e) {
                getView().onResendCaptchaError(e);
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    /**
     * phoneNum is final so the anonymous callback can use it when saving login info.
     */
    public void verifyCode(final String phoneNum, String verifyCode) {
        mModel.verifyCode(phoneNum, verifyCode, new OnRequestCallback<JSONObject>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JSONObject data) {
                JoyoLogger.d("验证码登录成功::data = %s", data);
                LoginInfo loginInfo = new LoginInfo(data);
                // Missing anti-addiction data is reported as an error with a null throwable, and
                // nothing is saved.
                if (loginInfo.mAntiAddictionInfo == null) {
                    getView().verifyCodeError(null);
                    return;
                }
                if (loginInfo.isRealAuthed()) {
                    // Saving happens before any routing, so a minor who is blocked from play still
                    // has the login stored; the save result is only logged.
                    mModel.saveLoginInfo(phoneNum, loginInfo,
                            saveOk -> JoyoLogger.d("登录信息保存成功"));
                    if (loginInfo.mAntiAddictionInfo.isAdult()) {
                        getView().loginSuccess(loginInfo);
                        return;
                    }
                    if (loginInfo.mAntiAddictionInfo.canContinueToPlay()) {
                        JoyoLogger.d("已进行实名认证，未成年人，当前为可玩时间，验证码登录成功");
                        getView().showFcmViewCanContinueToPlay(loginInfo);
                    } else {
                        getView().showFcmViewCanNotContinueToPlay();
                    }
                } else {
                    // Nothing is saved on this path.
                    getView().toAuthRealName(loginInfo);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                JoyoLogger.d("验证码登录失败::code = %d, message = %s", code, message);
                // The play-limit code is routed like a known outcome: because no LoginInfo came
                // back, only the phone number is stored, through saveLocalLoginInfo.
                if (code == AntiAddictionInfo.FCM_LIMIT) {
                    mModel.saveLocalLoginInfo(phoneNum,
                            saveOk -> JoyoLogger.d("登录信息保存成功"));
                    getView().showFcmViewCanNotContinueToPlay();
                } else {
                    getView().verifyCodeFailed(code, message);
                }
            }

            @Override
            public void onError(Throwable e) {
                JoyoLogger.e(e, "验证码登录错误");
                getView().verifyCodeError(e);
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }
}
