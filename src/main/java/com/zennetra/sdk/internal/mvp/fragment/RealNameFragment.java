/*
 * Runs the real-name form: it checks the name and ID number, then asks RealNamePresenter to run
 * the authentication. Its inputs come from the fragment arguments read in onCreate: the phone
 * number, the calling source, and a LoginInfo. The login's channel decides whether the request
 * goes through the third-party path or the phone-number path. Results come back through the
 * RealNameView callbacks. These report events, show toasts or anti-addiction dialogs, and on
 * success hand mLoginInfo to the host activity's OnRealNameInterface. Closing the form behaves
 * differently when it was opened from auto-login.
 */
package com.zennetra.sdk.internal.mvp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import com.zennetra.core.basics.Preconditions;
import com.zennetra.core.basics.Strings;
import com.zennetra.core.basics.Verify;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.mvp.OnDialogListener;
import com.zennetra.core.widget.ToastDialog;
import com.zennetra.sdk.internal.EGLog;
import com.zennetra.sdk.internal.SdkCallbackManager;
import com.zennetra.sdk.internal.mvp.JoyoBaseFragment;
import com.zennetra.sdk.internal.mvp.entity.AntiAddictionInfo;
import com.zennetra.sdk.internal.mvp.entity.IdCheckInfo;
import com.zennetra.sdk.internal.mvp.entity.LoginInfo;
import com.zennetra.sdk.internal.mvp.model.RealNameModel;
import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.mvp.presenter.RealNamePresenter;
import com.zennetra.sdk.internal.mvp.view.RealNameView;
import com.zennetra.sdk.internal.mvp.viewbinding.RealNameFragmentBinding;
import com.zennetra.sdk.internal.report.JReportEnums;
import com.zennetra.sdk.internal.report.JReporter;
import com.zennetra.sdk.internal.widget.JFCMDialog;

public class RealNameFragment extends JoyoBaseFragment<RealNameView, RealNameModel, RealNamePresenter>
        implements RealNameView {

    /**
     * Compared with the KEY_FROM argument in closeRealNameView. A missing argument reads as 0, so
     * the regular close path is taken.
     */
    public static final int FROM_AUTO_LOGIN = 0x123;

    public static interface OnRealNameInterface {
        void realNameAuthSuccess(LoginInfo loginInfo);
        void closeRealNameView();
        void toLoginView();
    }

    private static final int SERVER_ERROR_CODE_BE_BOUND = 10023; // 身份证号已被绑定的错误码
    private static final int SERVER_ERROR_CODE_USER_NOT_EXIST = 10007; // 用户不存在的错误码

    private OnRealNameInterface mInterface;

    public static final String KEY_PHONE_NUM =  "phone_num";
    public static final String KEY_FROM =  "j_key_from";
    public static final String KEY_LOGIN_INFO =  "login_info";
    private String mPhoneNum;
    private int mWhereFrom;
    /**
     * Comes from the KEY_LOGIN_INFO argument and is what gets passed to the host on success. It
     * stays null if that argument is missing or is not a LoginInfo.
     */
    private LoginInfo mLoginInfo;

    public RealNameFragmentBinding mBinding;

    @Override
    public void realNameAuthSuccess(IdCheckInfo idCheckInfo) {
        // This overload reports the success event, but the AntiAddictionInfo one below does not.
        // Both wait for the toast to be dismissed before handing mLoginInfo, not the result
        // object, to the host.
        JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_REAL_AUTH,
                JReportEnums.EventType.JOYO_LOGIN_REAL_AUTH_SUCCESS,
                null);
        ToastDialog.showByTextId(getActivity(), "joyo_login_success", new OnDialogListener<ToastDialog>() {
            @Override
            public void onDismiss() {
                if (mInterface != null) {
                    mInterface.realNameAuthSuccess(mLoginInfo);
                }
            }
        });
    }

    @Override
    public void realNameAuthSuccess(AntiAddictionInfo antiAddictionInfo) {
        ToastDialog.showByTextId(getActivity(), "joyo_login_success", new OnDialogListener<ToastDialog>() {
            @Override
            public void onDismiss() {
                if (mInterface != null) {
                    mInterface.realNameAuthSuccess(mLoginInfo);
                }
            }
        });
    }

    @Override
    public void realNameAuthFailed(int code, String message) {
        // The failure is reported even when no host is attached. Only the user-facing handling
        // after this point requires one.
        JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_REAL_AUTH,
                JReportEnums.EventType.JOYO_LOGIN_REAL_AUTH_FAILED,
                "code = " + code + ", message = " + message);

        // Code 10023 shows the server's warning and leaves the form open. Code 10007 shows it,
        // then sends the user back to login when the toast closes. Any other code gets the generic
        // failure toast.
        if (mInterface == null) {
            return;
        }

        // 身份证号已被绑定
        if (code == SERVER_ERROR_CODE_BE_BOUND) {
            final SdkModel.Error sdkError = SdkModel.Error.REAL_AUTH_FAILED_ID_CODE_BE_BOUND;
            JoyoLogger.e(sdkError.toJsonString());
            showToastByText(sdkError.getWarn());
            return;
        } else if (code == SERVER_ERROR_CODE_USER_NOT_EXIST) {
            // 用户不存在
            final SdkModel.Error sdkError = SdkModel.Error.REAL_AUTH_FAILED_USER_NOT_EXIST;
            JoyoLogger.e(sdkError.toJsonString());
            showToastByText(sdkError.getWarn(), new OnDialogListener<ToastDialog>() {
                @Override
                public void onDismiss() {
                    // 跳转到登录界面
                    mInterface.toLoginView();
                }
            });
            return;
        }

        showToastByTextId("joyo_real_auth_failed");

    }

    @Override
    public void realNameAuthError(Throwable throwable) {
        JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_REAL_AUTH,
                JReportEnums.EventType.JOYO_LOGIN_REAL_AUTH_FAILED,
                Log.getStackTraceString(throwable));

        if (mInterface == null) {
            return;
        }

        showToastByTextId("joyo_real_auth_error");
    }

    @Override
    public void showFcmViewCanNotContinueToPlay() {
        // Marks the minor report with false, then shows the blocking dialog.
        JReporter.get().authMinorReport(JReportEnums.EventType.JOYO_LOGIN_REAL_AUTH_MINOR, false);

        JFCMDialog.showFcmViewCanNotContinueToPlay(getActivity());
    }

    @Override
    public void showFcmViewCanContinueToPlay(final IdCheckInfo idCheckInfo) {
        // Marks the minor report with true. Confirming the dialog goes through
        // realNameAuthSuccess(IdCheckInfo), so the success event and the toast still happen.
        JReporter.get().authMinorReport(JReportEnums.EventType.JOYO_LOGIN_REAL_AUTH_MINOR, true);

        JFCMDialog.showFcmViewCanContinueToPlay(getActivity(), new JFCMDialog.JFCMDialogListener() {
            @Override
            public void onClickConfirm() {
                realNameAuthSuccess(idCheckInfo);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Preconditions.isNull(context)) {
            return;
        }
        if (context instanceof OnRealNameInterface) {
            mInterface = (OnRealNameInterface) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the phone number and login info stay null and mWhereFrom stays 0.
        if (getArguments() != null) {
            mPhoneNum = getArguments().getString(KEY_PHONE_NUM);
            mWhereFrom = getArguments().getInt(KEY_FROM);
            Parcelable p = getArguments().getParcelable(KEY_LOGIN_INFO);
            EGLog.d("RealNameFragment:login info:%s", p);
            // Any parcelable that is not a LoginInfo is ignored.
            if (p instanceof LoginInfo) {
                mLoginInfo = (LoginInfo) p;
                EGLog.d("RealNameFragment:login info:%s", mLoginInfo);
            }
            JoyoLogger.d("phoneNum = %s", mPhoneNum);
        }
    }

    @Override
    protected void onFragmentViewCreated(View view, Bundle savedInstanceState) {
        mBinding = new RealNameFragmentBinding(view);
        mBinding.mIvBack.setOnClickListener( v -> closeRealNameView());
        mBinding.mBtnConfirm.setOnClickListener( v -> checkAndRealNameAuth());
    }

    @Override
    protected String contentViewName() {
        return "joyo_fragment_real_name";
    }

    private void checkAndRealNameAuth() {
        String name = mBinding.mEtRealName.getText();
        String idCode = mBinding.mEtIdCode.getText();

        // The name only has to be non-empty, while the ID number must pass Verify.isIdCardNum. The
        // START event is reported only after both checks pass.
        if (Strings.isEmpty(name)) {
            showToastByTextId("joyo_input_correct_name");
            return;
        }

        if (!Verify.isIdCardNum(idCode)) {
            showToastByTextId("joyo_input_correct_id_code");
            return;
        }

        JReporter.get().loginReport(JReportEnums.EventCategory.JOYO_LOGIN_REAL_AUTH,
                JReportEnums.EventType.JOYO_LOGIN_REAL_AUTH_START,
                null);

        // With no login info, no request is sent after the START report. WeChat and Douyin logins
        // use the third-party path, which takes no phone number.
        if (mLoginInfo != null) {
            if (mLoginInfo.getChannel() == LoginInfo.CHANNEL_WECHAT
                    || mLoginInfo.getChannel() == LoginInfo.CHANNEL_DOUYIN) { // 渠道 6、7 走第三方实名认证
                mPresenter.checkAndRealNameAuthByThirdParty(name, idCode, mLoginInfo);
            } else {
                mPresenter.checkAndRealNameAuth(mPhoneNum, name, idCode, mLoginInfo);
            }
        }
    }

    public void closeRealNameView() {
        // Opened from auto-login, closing counts as a failed login: the error JSON is dispatched
        // with arguments 2 and 3, and the whole activity finishes instead of the fragment
        // returning to a previous screen.
        if (mWhereFrom == FROM_AUTO_LOGIN) {
            String reason = SdkModel.Error.LOGIN_FAILED_NO_REAL_AUTH.toJsonString();
            JoyoLogger.e(reason);
            SdkCallbackManager.get().dispatchCallback(2,
                    3, reason);

            // 关闭整个界面
            getActivity().finish();
        } else {
            if (mInterface != null) {
                mInterface.closeRealNameView();
            }
        }
    }
}
