/*
 * Callbacks for the login screen: requesting a captcha, and WeChat and Douyin logins, whose
 * success delivers the raw JSON response instead of a parsed entity. A login may also be sent to
 * real-name authorisation or to either Fcm view outcome.
 */
package com.zennetra.sdk.internal.mvp.view;

import com.zennetra.core.mvp.BaseView;
import com.zennetra.sdk.internal.mvp.entity.LoginInfo;

import org.json.JSONObject;

public interface LoginView extends BaseView {
    void onGetCaptchaSuccess(String msg);
    void onGetCaptchaFailed(int code, String msg);
    void onGetCaptchaError(Throwable throwable);
    void onWeChatLoginError(Throwable throwable);
    void onWeChatLoginFailed(int code,String msg);
    void onWeChatLoginSuccess(JSONObject jsonObject);
    void showFcmViewCanContinueToPlay(LoginInfo loginInfo);
    void showFcmViewCanNotContinueToPlay();
    void onDouyinLoginError(Throwable t);
    void onDouyinLoginFailed(int code, String msg);
    void onDouyinLoginSuccess(JSONObject jsonObject);
    void toAuthRealName(LoginInfo loginInfo);
}
