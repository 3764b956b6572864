/*
 * Runs the SMS code step of phone login for the phone number passed in the fragment's arguments.
 * Creating the view shows that number and starts a 60-second countdown on the resend button. When
 * the code input reports it is finished, the presenter verifies the code. The presenter's answers
 * come back through CaptchaVerifyView: they go to the host activity through OnVerifyInterface,
 * show toasts or minor-play dialogs, and each is also logged as a login event with JReporter.
 */
package com.zennetra.sdk.internal.mvp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zennetra.core.basics.Preconditions;
import com.zennetra.core.basics.Strings;
import com.zennetra.core.basics.android.ViewHelper;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.sdk.internal.mvp.JoyoBaseFragment;
import com.zennetra.sdk.internal.mvp.entity.LoginInfo;
import com.zennetra.sdk.internal.mvp.model.CaptchaVerifyModel;
import com.zennetra.sdk.internal.mvp.presenter.CaptchaVerifyPresenter;
import com.zennetra.sdk.internal.mvp.view.CaptchaVerifyView;
import com.zennetra.sdk.internal.mvp.viewbinding.CaptchaVerifyFragmentBinding;
import com.zennetra.sdk.internal.report.JReportEnums;
import com.zennetra.sdk.internal.report.JReporter;
import com.zennetra.sdk.internal.widget.JFCMDialog;

public class CaptchaVerifyFragment extends JoyoBaseFragment<CaptchaVerifyView, CaptchaVerifyModel, CaptchaVerifyPresenter> implements CaptchaVerifyView {
  /**
   * The argument key under which the caller supplies the phone number read in onCreate.
   */
  public static final String KEY_PHONE_NUM = "phone_num";
  /**
   * Set in onAttach only when the context implements OnVerifyInterface; closeVerifyView checks it
   * for null.
   */
  private OnVerifyInterface mInterface;
  private String mPhoneNum;
  private CaptchaVerifyFragmentBinding mBinding;

  @Override
  public void toAuthRealName(LoginInfo loginInfo) {
    // The phone number travels with the login info so the host can continue to real-name
    // authentication.
    mInterface.toAuthRealName(loginInfo, mPhoneNum);
  }

  @Override
  public void loginSuccess(LoginInfo loginInfo) {
    mInterface.loginSuccess(loginInfo);
    // The success event is reported after the host has been notified.
    JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_PHONE_LOGIN, JReportEnums.EventType.JOYO_LOGIN_PHONE_LOGIN_SUCCESS, null);
  }

  @Override
  public void verifyCodeFailed(int errCode, String errMsg) {
    showToastByText(errMsg);
    // The failure detail joins code and message, e.g. errCode 1001 with "bad code" gives "code =
    // 1001, message = bad code".
    JReporter.get()
             .loginReport(JReportEnums.EventCategory.JOYO_LOGIN_PHONE_LOGIN, JReportEnums.EventType.JOYO_LOGIN_PHONE_LOGIN_FAILED, "code = " + errCode + ", message = " + errMsg);
  }

  @Override
  public void verifyCodeError(Throwable e) {
    showToastByTextId("joyo_verify_code_error");
    JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_PHONE_LOGIN, JReportEnums.EventType.JOYO_LOGIN_PHONE_LOGIN_FAILED, Log.getStackTraceString(e));
  }

  @Override
  public void onResendCaptchaSuccess(String msg) {
    showToastByTextId("joyo_get_captcha_success");
    // A successful resend restarts the 60-second countdown on the button.
    mBinding.mBtnCountDown.setCountLength(60);
    mBinding.mBtnCountDown.start();
    JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_GET_SMS_CODE, JReportEnums.EventType.JOYO_LOGIN_GET_SMS_CODE_START, null);
  }

  @Override
  public void onResendCaptchaFailed(int errCode, String errMsg) {
    showToastByTextId("joyo_get_captcha_failed");
    JReporter.get()
             .loginReport(JReportEnums.EventCategory.JOYO_LOGIN_GET_SMS_CODE, JReportEnums.EventType.JOYO_LOGIN_GET_SMS_CODE_FAILED, "code = " + errCode + ", message = " + errMsg);
  }

  @Override
  public void onResendCaptchaError(Throwable e) {
    showToastByTextId("joyo_get_captcha_error");
    JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_GET_SMS_CODE, JReportEnums.EventType.JOYO_LOGIN_GET_SMS_CODE_FAILED, Log.getStackTraceString(e));
  }

  @Override
  public void showFcmViewCanNotContinueToPlay() {
    // Logged as a phone-login failure with a fixed detail text, then a dialog says play cannot
    // continue.
    JReporter.get()
             .loginReport(JReportEnums.EventCategory.JOYO_LOGIN_PHONE_LOGIN, JReportEnums.EventType.JOYO_LOGIN_PHONE_LOGIN_FAILED, "当前为未成年人，并且当前在不可玩时间内");
    JFCMDialog.showFcmViewCanNotContinueToPlay(getActivity());
  }

  @Override
  public void showFcmViewCanContinueToPlay(LoginInfo loginInfo) {
    // This path records a failure event, and when the dialog's callback runs loginSuccess, a
    // success event follows as well.
    JReporter.get()
             .loginReport(JReportEnums.EventCategory.JOYO_LOGIN_PHONE_LOGIN, JReportEnums.EventType.JOYO_LOGIN_PHONE_LOGIN_FAILED, "当前为未成年人，当前在可玩时间内");
    JFCMDialog.showFcmViewCanContinueToPlay(getActivity(), () -> loginSuccess(loginInfo));
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (Preconditions.isNull(context)) {
      return;
    }
    if (context instanceof OnVerifyInterface) {
      mInterface = (OnVerifyInterface) (context);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments mPhoneNum stays null, and the text-finish handler then shows an error
    // toast instead of verifying.
    if (getArguments() != null) {
      mPhoneNum = getArguments().getString(KEY_PHONE_NUM);
      JoyoLogger.d("phoneNum = %s", mPhoneNum);
    }
  }

  @Override
  protected void onFragmentViewCreated(View rootView, Bundle savedInstanceState) {
    mBinding = new CaptchaVerifyFragmentBinding(rootView);

    mBinding.mIvBack.setOnClickListener((v) -> closeVerifyView());

    // The named string resource is used as a format pattern, with the phone number as its single
    // argument.
    String sendTo = getString("joyo_tv_send_to_phone");
    mBinding.mTvSendToPhone.setText(String.format(sendTo, mPhoneNum));

    // The countdown starts as soon as the view exists, before any resend is requested.
    mBinding.mBtnCountDown.setCountLength(60);
    mBinding.mBtnCountDown.start();

    mBinding.mBtnCountDown.setOnClickListener((v) -> resendCaptcha());

    // An empty code or missing phone number stops here with a toast, so neither a start event nor
    // a request is sent.
    mBinding.mEtVerifyCode.setOnTextFinishListener((verifyCode, len) -> {
      JoyoLogger.d("phone num = %s, verify code length = %d", mPhoneNum, len);
      if (Strings.isEmpty(verifyCode) || Strings.isEmpty(mPhoneNum)) {
        showToastByTextId("joyo_verify_code_error");
        return;
      }
      JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_PHONE_LOGIN, JReportEnums.EventType.JOYO_LOGIN_PHONE_LOGIN_START, null);
      mPresenter.verifyCode(mPhoneNum, verifyCode);
    });
    // Tapping the code field brings up the soft keyboard for it.
    mBinding.mEtVerifyCode.setOnClickListener((v) -> {
      ViewHelper.showKeyboardByEditText(mBinding.mEtVerifyCode);
    });
  }

  private void resendCaptcha() {
    JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_GET_SMS_CODE, JReportEnums.EventType.JOYO_LOGIN_GET_SMS_CODE_START, null);
    mPresenter.resendVerifyCode(mPhoneNum);
  }

  public void closeVerifyView() {
    if (mInterface != null) {
      mInterface.closeVerifyView();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The countdown on the button is torn down with the view so it does not keep running after the
    // view is gone.
    mBinding.mBtnCountDown.destroy();
  }

  @Override
  protected String contentViewName() {
    return "joyo_fragment_verify_captcha";
  }

  /**
   * Implemented by the host activity to take over after verification or when the user backs out.
   */
  public interface OnVerifyInterface {
    void loginSuccess(LoginInfo loginInfo);

    void closeVerifyView();

    void toAuthRealName(LoginInfo loginInfo, String phoneNum);
  }
}
