/*
 * Submits a user's name and ID number for real-name verification, either with the current login's
 * real code or with the stored session code of a third-party login, and turns the server answer
 * into a single view outcome. Both entry methods store the LoginInfo in a field before sending.
 * The shared saveInfo step later writes the returned login and session codes into that same object
 * and then persists it. The result is routed by adult status and allowed play time into one of
 * four outcomes: success, a play-time notice, a blocked screen, or an error.
 */
package com.zennetra.sdk.internal.mvp.presenter;

import android.text.TextUtils;

import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.mvp.BasePresenter;
import com.zennetra.sdk.internal.ActivityMonitor;
import com.zennetra.sdk.internal.mvp.entity.AntiAddictionInfo;
import com.zennetra.sdk.internal.mvp.entity.IdCheckInfo;
import com.zennetra.sdk.internal.mvp.entity.LoginInfo;
import com.zennetra.sdk.internal.mvp.model.RealNameModel;
import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.mvp.view.RealNameView;
import com.zennetra.sdk.internal.net.OnRequestCallback;

import org.json.JSONObject;

public class RealNamePresenter extends BasePresenter<RealNameView, RealNameModel> {

    /**
     * LoginInfo of the request in flight. saveInfo mutates this object, so the instance the caller
     * passed in receives the new login and session codes.
     */
    private LoginInfo mLoginInfo;
    /**
     * Only the phone flow sets this. While it is null or empty, saveInfo takes the third-party
     * save path instead of saving under a phone number.
     */
    private String mPhoneNum;

    public void checkAndRealNameAuth(String phoneNum, String name, String idCard, LoginInfo loginInfo) {
        mPhoneNum = phoneNum;
        mLoginInfo = loginInfo;

        // onStart and onComplete bracket the request with the loading indicator. onSuccess,
        // onFailed and onError each end in one view call on every branch.
        mModel.realNameAuth(name, idCard, loginInfo.mRealCode, new OnRequestCallback<JSONObject>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JSONObject data) {
                JoyoLogger.e("实名认证成功：onSuccess:data = %s", data);
                IdCheckInfo idCheckInfo = new IdCheckInfo(data);
                // Without anti-addiction data the response cannot be classified as adult or minor,
                // so it is reported as an error with a null throwable.
                if (idCheckInfo.mAntiAddictionInfo == null) {
                    getView().realNameAuthError(null);
                    return;
                }

                // Codes are saved before the view is told, so whichever of the three branches
                // follows, the stored login already carries the new session.
                if (idCheckInfo.loginSuccess()) {
                    saveInfo(idCheckInfo);

                    // Adult status is checked first, so canContinueToPlay only decides between the
                    // two minor outcomes.
                    if (idCheckInfo.mAntiAddictionInfo.isAdult()) {
                        JoyoLogger.d("实名认证完毕，成年人，登录成功");
                        getView().realNameAuthSuccess(idCheckInfo);
                    } else if (idCheckInfo.mAntiAddictionInfo.canContinueToPlay()) {
                        JoyoLogger.d("实名认证完毕，未成年人，当前为可玩时间，登录成功");

                        getView().showFcmViewCanContinueToPlay(idCheckInfo);
                    } else {
                        JoyoLogger.d("实名认证完毕，未成年人，当前为不可玩时间，拦截，提供退出和切换账号");

                        getView().showFcmViewCanNotContinueToPlay();
                    }
                } else {
                    getView().realNameAuthError(null);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // FCM_LIMIT is treated as a play-time block rather than a failure, so the user
                // sees the same blocked screen as a minor outside allowed hours.
                if (code == AntiAddictionInfo.FCM_LIMIT) {
                    getView().showFcmViewCanNotContinueToPlay();
                } else {
                    getView().realNameAuthFailed(code, message);
                    JoyoLogger.e("实名认证失败：onFailed：code = %d, message = %s", code, message);
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().realNameAuthError(e);
                JoyoLogger.e(e, "实名认证发生错误：onError：");
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    public void checkAndRealNameAuthByThirdParty(String name, String idCard, LoginInfo loginInfo) {
        mLoginInfo = loginInfo;
        // The third-party flow has no real code; it authenticates with the session code that
        // SdkModel reads from the app context.
        final String sessionCode = SdkModel.readSessionCode(ActivityMonitor.get().getAppContext());

        mModel.realNameAuthByThirdParty(sessionCode, name, idCard, new OnRequestCallback<JSONObject>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JSONObject data) {
                JoyoLogger.e("实名认证成功：onSuccess:data = %s", data);
                // Unlike the phone flow, a null body is rejected here before it reaches the
                // IdCheckInfo constructor.
                if (data == null) {
                    getView().realNameAuthError(null);
                    return;
                }

                IdCheckInfo idCheckInfo = new IdCheckInfo(data);
                if (idCheckInfo.mAntiAddictionInfo == null) {
                    getView().realNameAuthError(null);
                    return;
                }

                if (idCheckInfo.loginSuccess()) {
                    saveInfo(idCheckInfo);

                    if (idCheckInfo.mAntiAddictionInfo.isAdult()) {
                        JoyoLogger.d("实名认证完毕，成年人，登录成功");
                        getView().realNameAuthSuccess(idCheckInfo);
                    } else if (idCheckInfo.mAntiAddictionInfo.canContinueToPlay()) {
                        JoyoLogger.d("实名认证完毕，未成年人，当前为可玩时间，登录成功");

                        getView().showFcmViewCanContinueToPlay(idCheckInfo);
                    } else {
                        JoyoLogger.d("实名认证完毕，未成年人，当前为不可玩时间，拦截，提供退出和切换账号");

                        getView().showFcmViewCanNotContinueToPlay();
                    }
                } else {
                    getView().realNameAuthError(null);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (code == AntiAddictionInfo.FCM_LIMIT) {
                    getView().showFcmViewCanNotContinueToPlay();
                } else {
                    getView().realNameAuthFailed(code, message);
                    JoyoLogger.e("实名认证失败：onFailed：code = %d, message = %s", code, message);
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().realNameAuthError(e);
                JoyoLogger.e(e, "实名认证发生错误：onError：");
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    /**
     * With mPhoneNum null or "", the login is flagged through
     * LoginPresenter.saveThirdLoginStatus(mLoginInfo, true). With any non-empty number, the model
     * saves it under that number, and the callback only logs.
     */
    private void saveInfo(IdCheckInfo idCheckInfo) {
        mLoginInfo.mLoginCode = idCheckInfo.mLoginCode;
        mLoginInfo.mSessionCode = idCheckInfo.mSessionCode;
        if (TextUtils.isEmpty(mPhoneNum)) {
            LoginPresenter.saveThirdLoginStatus(mLoginInfo, true);
        } else {
            mModel.saveLoginInfo(mPhoneNum, mLoginInfo, result -> JoyoLogger.d("登录信息保存成功"));
        }
    }
}
