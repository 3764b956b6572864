/*
 * Runs the phone-number login screen, where an SMS code is requested, and also starts WeChat and
 * Douyin login. The host activity is captured in onAttach only if it implements OnLoginInterface,
 * and it receives navigation such as moving to the verify-code screen or to real-name auth. Button
 * clicks check the input and then go to mPresenter, which answers through the LoginView callbacks
 * below. Those callbacks report events, show toasts, or dispatch results through
 * SdkCallbackManager and finish the activity. Saved accounts are loaded from the database into
 * mLoginInfoEntries, which drives both the phone field's icon and the account popup.
 */
package com.zennetra.sdk.internal.mvp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.zennetra.core.basics.ClickProxy;
import com.zennetra.core.basics.Preconditions;
import com.zennetra.core.basics.Strings;
import com.zennetra.core.basics.Verify;
import com.zennetra.core.persistence.DbManger;
import com.zennetra.core.persistence.db.LoginInfoContract;
import com.zennetra.core.widget.JoyoOptionImageView;
import com.zennetra.sdk.internal.EGLog;
import com.zennetra.sdk.internal.SdkCallbackManager;
import com.zennetra.sdk.internal.mvp.JoyoBaseFragment;
import com.zennetra.sdk.internal.mvp.entity.LoginInfo;
import com.zennetra.sdk.internal.mvp.model.GetCaptchaModel;
import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.mvp.presenter.LoginPresenter;
import com.zennetra.sdk.internal.mvp.view.LoginView;
import com.zennetra.sdk.internal.mvp.viewbinding.LoginGetCaptchaFragmentBinding;
import com.zennetra.sdk.internal.report.JReportEnums;
import com.zennetra.sdk.internal.report.JReporter;
import com.zennetra.sdk.internal.widget.JFCMDialog;
import com.zennetra.sdk.internal.widget.LocalAccountListPopupView;

import java.util.List;

import org.json.JSONObject;

public class LoginGetCaptchaFragment extends JoyoBaseFragment<LoginView, GetCaptchaModel,
        LoginPresenter> implements LoginView {

    /**
     * Implemented by the host activity. onAttach stores it only when the context implements it, so
     * it can stay null.
     */
    public static interface OnLoginInterface {
        void closeLoginView();
        void showVerifyCodeFragment(String phoneNum);
        void toAuthRealName(LoginInfo info);
    }

    private OnLoginInterface mOnLoginInterface;

    /**
     * Created in onFragmentViewCreated, so handlers and callbacks that read it assume the view
     * already exists.
     */
    public LoginGetCaptchaFragmentBinding mBinding;

    @Override
    public void onGetCaptchaSuccess(String data) {
        if (mOnLoginInterface == null) {
            return;
        }
        // The number is read again from the input when the callback runs, rather than taken from
        // the value passed to sendVerifyCode.
        String phoneNum = mBinding.mEtInputPhoneNum.getText();
        mOnLoginInterface.showVerifyCodeFragment(phoneNum);
        JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_GET_SMS_CODE,
                JReportEnums.EventType.JOYO_LOGIN_GET_SMS_CODE_SUCCESS, null);
    }

    @Override
    public void onGetCaptchaFailed(int code, String message) {
        showToastByTextId("joyo_get_captcha_failed");
        JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_GET_SMS_CODE,
                JReportEnums.EventType.JOYO_LOGIN_GET_SMS_CODE_FAILED,
                "code = " + code + ", message = " + message);
    }

    @Override
    public void onGetCaptchaError(Throwable throwable) {
        showToastByTextId("joyo_get_captcha_error");
        JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_GET_SMS_CODE,
                JReportEnums.EventType.JOYO_LOGIN_GET_SMS_CODE_FAILED,
                Log.getStackTraceString(throwable));
    }

    @Override
    public void onWeChatLoginSuccess(JSONObject data) {
        EGLog.d("wechat login success : %s", data);
        // A null payload is treated as a failure: the dispatch uses the same first argument 2 but
        // second argument 3 with a fixed message, and the activity still finishes.
        if (data == null) {
            showToastByText("微信登录失败");
            SdkCallbackManager.get().dispatchCallback(
                    2, 3,
                    "wechat login data is null");
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        // On success, the raw JSON string goes out with arguments 2 and 2, and the activity
        // closes.
        SdkCallbackManager.get().dispatchCallback(2,
                2, data.toString());
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onWeChatLoginFailed(int code, String message) {
        EGLog.d("wechat login failed : code:%d, message:%s", code, message);
        // The toast shows the failure code in brackets; the screen stays open so the user can
        // retry.
        showToastByText("微信登录失败[" + code + "]");
    }

    @Override
    public void onWeChatLoginError(Throwable throwable) {
        EGLog.e(throwable, "wechat login error");
        showToastByText("微信登录错误");
    }

    @Override
    public void onDouyinLoginSuccess(JSONObject data) {
        EGLog.d("douyin login success : %s", data);
        // Same null-payload handling as the WeChat path: dispatch with 2 and 3, then finish.
        if (data == null) {
            showToastByText("抖音登录失败");
            SdkCallbackManager.get().dispatchCallback(
                    2, 3,
                    "douyin login data is null");
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        SdkCallbackManager.get().dispatchCallback(2,
                2, data.toString());
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDouyinLoginFailed(int code, String message) {
        EGLog.d("douyin login failed : code:%d, message:%s", code, message);
        showToastByText("抖音登录失败[" + code + "]");
    }

    @Override
    public void onDouyinLoginError(Throwable throwable) {
        EGLog.e(throwable, "douyin login error");
        showToastByText("抖音登录错误");
    }

    @Override
    public void toAuthRealName(LoginInfo info) {
        // Passes straight through to the host activity, which opens the real-name screen for this
        // login.
        mOnLoginInterface.toAuthRealName(info);
    }

    @Override
    public void showFcmViewCanNotContinueToPlay() {
        JFCMDialog.showFcmViewCanNotContinueToPlay(getActivity());
    }

    @Override
    public void showFcmViewCanContinueToPlay(final LoginInfo loginInfo) {
        // The success callback is dispatched only when the user confirms the dialog, with the
        // login info serialised through toLoginSuccessJsonString.
        JFCMDialog.showFcmViewCanContinueToPlay(getActivity(), new JFCMDialog.JFCMDialogListener() {
            @Override
            public void onClickConfirm() {
                SdkCallbackManager.get().dispatchCallback(2,
                        2, loginInfo.toLoginSuccessJsonString());
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Preconditions.isNull(context)) {
            return;
        }
        if (context instanceof OnLoginInterface) {
            mOnLoginInterface = (OnLoginInterface) context;
        }
    }

    @Override
    protected String contentViewName() {
        return "joyo_fragment_login";
    }

    /**
     * Saved accounts, refreshed from the DAO by updateLocalAccount. The popup edits this same
     * list, so it and the database are kept in step there.
     */
    private List<LoginInfoContract.LoginInfoEntry> mLoginInfoEntries;

    @Override
    protected void onFragmentViewCreated(View view, Bundle savedInstanceState) {
        mBinding = new LoginGetCaptchaFragmentBinding(view);
        mBinding.mIvClose.setOnClickListener(v -> closeLoginView());
        mBinding.mBtnLoginOrRegister.setOnClickListener(v -> checkAndGetVerifyCode());
        mBinding.mEtInputPhoneNum.setOnShowViewListener(() -> showLocalUsers());
        mBinding.mEtInputPhoneNum.setOnTextListener((text) -> updateLocalAccounts(text));

        // The two third-party entries are shown only when SdkModel enables them. ClickProxy wraps
        // their click handlers, which both check the agreement box.
        if (SdkModel.isShowWechat()) {
            mBinding.mLayoutWechatLogin.setVisibility(View.VISIBLE);
            mBinding.mLayoutWechatLogin.setOnClickListener(new ClickProxy(v -> loginByWechat()));
        } else {
            mBinding.mLayoutWechatLogin.setVisibility(View.GONE);
        }
        if (SdkModel.isShowDouyin()) {
            mBinding.mLayoutDouyinLogin.setVisibility(View.VISIBLE);
            mBinding.mLayoutDouyinLogin.setOnClickListener(new ClickProxy(v -> loginByDouyin()));
        } else {
            mBinding.mLayoutDouyinLogin.setVisibility(View.GONE);
        }

        // Loads saved accounts before the prefill below, so the prefill can read the list.
        updateLocalAccount();
        if (mLoginInfoEntries != null && mLoginInfoEntries.size() != 0) {
            // Prefills with the first stored entry and forces the clear icon, because setting text
            // here may not trigger the text listener.
            String usePhoneNum = mLoginInfoEntries.get(0).mPhoneNum;
            if (!Strings.isEmpty(usePhoneNum)) {
                mBinding.mEtInputPhoneNum.setText(usePhoneNum);
                mBinding.mEtInputPhoneNum.setOption(JoyoOptionImageView.CLEAR);
            }
        }
    }

    private void loginByWechat() {
        if (!mBinding.mCbAgreement.isChecked()) {
            showToastByTextId("joyo_agreement_tips");
            return;
        }

        // Reached only after the agreement checkbox is ticked. The presenter reports back through
        // onWeChatLoginSuccess, onWeChatLoginFailed or onWeChatLoginError.
        mPresenter.loginWechat(getActivity());
    }

    private void loginByDouyin() {
        if (!mBinding.mCbAgreement.isChecked()) {
            showToastByTextId("joyo_agreement_tips");
            return;
        }

        mPresenter.loginDouyin(getActivity());
    }

    private void updateLocalAccount() {
        // Re-queries every saved entry, then recomputes the field icon from the current text.
        mLoginInfoEntries = DbManger.get().getLoginInfoDao().queryAll();
        updateLocalAccounts(mBinding.mEtInputPhoneNum.getText());
    }

    private void updateLocalAccounts(String phoneNum) {
        // Picks the field icon. With any text it is CLEAR. With an empty field it is GONE when no
        // accounts are saved, and DOWN_ARROW when at least one is, for example two saved numbers
        // give DOWN_ARROW.
        boolean isNullOrEmpty = Preconditions.isNullOrEmpty(mLoginInfoEntries);
        if (!Strings.isEmpty(phoneNum)) { // 字符串不为空
            mBinding.mEtInputPhoneNum.setOption(JoyoOptionImageView.CLEAR);
        } else {
            if (isNullOrEmpty) {
                mBinding.mEtInputPhoneNum.setOption(JoyoOptionImageView.GONE);
            } else {
                mBinding.mEtInputPhoneNum.setOption(JoyoOptionImageView.DOWN_ARROW);
            }
        }
    }

    private void checkAndGetVerifyCode() {
        String phoneNum = mBinding.mEtInputPhoneNum.getText();
        // The phone format is checked before the agreement, so a bad number shows that toast
        // first. The START event is reported only when both checks pass.
        if (!Verify.isPhoneNum(phoneNum)) {
            showToastByTextId("joyo_input_correct_phone_num");
            return;
        }
        if (!mBinding.mCbAgreement.isChecked()) {
            showToastByTextId("joyo_agreement_tips");
            return;
        }
        JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_GET_SMS_CODE,
                JReportEnums.EventType.JOYO_LOGIN_GET_SMS_CODE_START, null);
        sendVerifyCode(phoneNum);
    }

    private void sendVerifyCode(String phoneNum) {
        mPresenter.sendVerifyCode(phoneNum);
    }

    private void showLocalUsers() {
        // The popup lists mLoginInfoEntries, and positions passed back index into that same list.
        LocalAccountListPopupView.showPopupView(mBinding.mEtInputPhoneNum, mLoginInfoEntries, new LocalAccountListPopupView.OnPopupViewListener() {
            @Override
            public void onItemClick(final PopupWindow popupWindow, final int position) {
                LoginInfoContract.LoginInfoEntry entry = mLoginInfoEntries.get(position);
                // Choosing an entry fills the field with its number and closes the popup.
                mBinding.mEtInputPhoneNum.setText(entry.mPhoneNum);
                popupWindow.dismiss();
            }

            @Override
            public void onItemDelete(final PopupWindow popupWindow, final int position) {
                // The entry is removed from the in-memory list at once. The database row matching
                // the phone number is deleted asynchronously, and the popup is dismissed only in
                // the delete callback.
                final LoginInfoContract.LoginInfoEntry entry = mLoginInfoEntries.get(position);
                mLoginInfoEntries.remove(position);
                DbManger.get().getLoginInfoDao().delete(
                        "phoneNum = ?",
                        new String[] {"" + entry.mPhoneNum},
                        result -> {
                            popupWindow.dismiss();
                        });
            }

            @Override
            public void onDismiss() {
                // Every dismissal reloads entries from the database, so the list and icon match
                // what was stored, including after a delete.
                updateLocalAccount();
            }
        });
    }

    private void closeLoginView() {
        // Does nothing when the host activity does not implement OnLoginInterface.
        if (mOnLoginInterface != null) {
            mOnLoginInterface.closeLoginView();
        }
    }
}
