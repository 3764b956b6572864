/*
 * Callbacks for the captcha screen: verifying a code and resending one, each with success, failed
 * and error outcomes. A login may instead go to real-name authorisation or to the Fcm view, either
 * allowing play or not.
 */
package com.zennetra.sdk.internal.mvp.view;

import com.zennetra.core.mvp.BaseView;
import com.zennetra.sdk.internal.mvp.entity.LoginInfo;

public interface CaptchaVerifyView extends BaseView {
    void loginSuccess(LoginInfo loginInfo);
    void verifyCodeFailed(int code, String msg);
    void verifyCodeError(Throwable throwable);
    void toAuthRealName(LoginInfo loginInfo);
    void onResendCaptchaSuccess(String msg);
    void onResendCaptchaFailed(int code ,String msg);
    void onResendCaptchaError(Throwable throwable);
    void showFcmViewCanContinueToPlay(LoginInfo loginInfo);
    void showFcmViewCanNotContinueToPlay();
}
