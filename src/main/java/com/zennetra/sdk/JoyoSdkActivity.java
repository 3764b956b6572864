/*
 * Hosts the SDK's own screens in one fragment container: captcha login, captcha verification,
 * real-name check and account centre. The intent extra KEY_ENTRANCE picks the first screen. The
 * fragments report back through the interfaces this activity implements, and the activity then
 * swaps screens or sends a result to SdkCallbackManager and finishes. The container id is resolved
 * in onActivityCreated before any fragment is placed, and every add or replace below depends on
 * it. Login success, real-name success and login cancel all use request code 2 with different
 * result codes, so the game sees them on one channel.
 */
package com.zennetra.sdk;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.mvp.BaseActivity;
import com.zennetra.sdk.internal.EGLog;
import com.zennetra.sdk.internal.SdkCallbackManager;
import com.zennetra.sdk.internal.mvp.entity.LoginInfo;
import com.zennetra.sdk.internal.mvp.fragment.AccountFragment;
import com.zennetra.sdk.internal.mvp.fragment.CaptchaVerifyFragment;
import com.zennetra.sdk.internal.mvp.fragment.LoginGetCaptchaFragment;
import com.zennetra.sdk.internal.mvp.fragment.RealNameFragment;
import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.mvp.presenter.SdkPresenter;
import com.zennetra.sdk.internal.mvp.view.SdkView;

import java.util.List;

public class JoyoSdkActivity extends BaseActivity<SdkView, SdkModel, SdkPresenter>
        implements SdkView, LoginGetCaptchaFragment.OnLoginInterface,
        CaptchaVerifyFragment.OnVerifyInterface,
        RealNameFragment.OnRealNameInterface,
        AccountFragment.OnAccountInterface {

    /**
     * Values read from the KEY_ENTRANCE extra; JoyoSdkDefaultImpl sends LOGIN from login() and
     * USER_CENTER from userCenter().
     */
    public interface Entrance{
        int LOGIN = 1;
        int USER_CENTER = 2;
        int REAL_AUTH = 3;
    }

    public static final String KEY_ENTRANCE = "entrance";

    /**
     * Resolved by resource name, and the target of every addFragment and replaceFragment call.
     */
    private int mContainerViewId;
    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        // Must come before handleEntrance(), or the first replace would use an unset id of 0.
        mContainerViewId = ResourceHelper.getViewId("joyo_fragment_container_view");
        handleEntrance();
    }

    @Override
    protected String contentViewName() {
        return "joyo_activity_sdk";
    }


    /**
     * A null intent shows no screen at all, and an unknown entrance value also leaves the
     * container empty.
     */
    private void handleEntrance() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        // A missing extra defaults to LOGIN, so a bare start of this activity shows the captcha
        // login.
        int entrance = intent.getIntExtra(KEY_ENTRANCE, Entrance.LOGIN);
        switch (entrance) {
            case Entrance.LOGIN:
                replaceFragment(LoginGetCaptchaFragment.class, null);
                break;
            case Entrance.USER_CENTER:
                replaceFragment(AccountFragment.class, null);
                break;
            case Entrance.REAL_AUTH:
                // Forwards whatever extras the intent carried and adds the FROM_AUTO_LOGIN marker.
                // When there are no extras, a new Bundle is made so the marker is still set.
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt(RealNameFragment.KEY_FROM, RealNameFragment.FROM_AUTO_LOGIN);
                replaceFragment(RealNameFragment.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back-stack count is read before rollback(), so back on a later screen only returns to
        // the one before it. When the first screen is the only entry, it decides the outcome:
        // login reports a cancel and closes the activity, while the account center closes its own
        // view.
        final int count = mFragmentManger.getBackStackEntryCount();
        rollback();
        if (count == 1) {
            // Both instanceof checks run on the first fragment left after rollback(); each match
            // handles its own screen.
            Fragment fragment = mFragmentManger.getFragments().get(0);
            if (fragment instanceof LoginGetCaptchaFragment) {
                callbackCancelLogin();
                finish();
            }
            if (fragment instanceof AccountFragment) {
                ((AccountFragment) fragment).closeAccountView();
            }
        }
    }

    /**
     *  取消登录并关闭页面
     */
    @Override
    public void closeLoginView() {
        callbackCancelLogin();
        finish();
    }

    /**
     * The number goes under "phone_num", the same key toAuthRealName uses.
     */
    @Override
    public void showVerifyCodeFragment(String phoneNum) {
        Bundle bundle = new Bundle();
        bundle.putString("phone_num", phoneNum);
        addFragment(CaptchaVerifyFragment.class, bundle);
    }

    /**
     * Hides every added, visible fragment before adding the new one, so screens stack without
     * being destroyed. Each hide is its own commitAllowingStateLoss transaction, which does not
     * throw if the state is already saved.
     */
    protected void addFragment(Class<? extends Fragment> clz, Bundle bundle) {

        List<Fragment> fragments = mFragmentManger.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()&& fragment.isVisible()) {
                mFragmentManger.beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        }
        super.addFragment(mContainerViewId, clz, bundle);
    }

    /**
     * Replaces the container's content, unlike addFragment, which hides and stacks.
     */
    public void replaceFragment(Class<? extends Fragment> clz, Bundle bundle) {
        super.replaceFragment(mContainerViewId, clz, bundle);
    }

    /**
     * Pops the verify screen and then shows the previous one, because addFragment hid it when
     * verification opened.
     */
    @Override
    public void closeVerifyView() {
        popFragment();
        showPreFragment();
    }


    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    /**
     * @param loginInfo LoginInfo
     * @param phoneNum 手机号
     */
    @Override
    public void toAuthRealName(LoginInfo loginInfo, String phoneNum) {
        EGLog.d("toAuthRealName:LoginInfo:%s,phoneNum:%s", loginInfo, phoneNum);
        Bundle bundle = new Bundle();
        bundle.putParcelable("login_info", loginInfo);
        bundle.putString("phone_num", phoneNum);
        addFragment(RealNameFragment.class, bundle);
    }
    /**
     * Same as the overload above, but without "phone_num" in the bundle.
     */
    @Override
    public void toAuthRealName(LoginInfo loginInfo) {
        EGLog.d("toAuthRealName:LoginInfo:%s", loginInfo);
        Bundle bundle = new Bundle();
        bundle.putParcelable("login_info", loginInfo);
        addFragment(RealNameFragment.class, bundle);
    }

    /**
     * Sends code 2 with result 2 and the login JSON, then finishes. realNameAuthSuccess sends the
     * same pair, so the game cannot tell the two paths apart.
     */
    @Override
    public void loginSuccess(@NonNull LoginInfo loginInfo) {
        JoyoLogger.d("login success == " + loginInfo);
        SdkCallbackManager.get().dispatchCallback(2, 2, loginInfo.toLoginSuccessJsonString());
        finish();
    }
    /**
     * Pops the top screen, then replaces the container with a fresh captcha login.
     */
    @Override
    public void toLoginView() {
        popFragment();
        replaceFragment(LoginGetCaptchaFragment.class, null);
    }

    @Override
    public void realNameAuthSuccess(LoginInfo loginInfo) {
        SdkCallbackManager.get().dispatchCallback(2, 2, loginInfo.toLoginSuccessJsonString());
        finish();
    }

    @Override
    public void closeRealNameView() {
        popFragment();
        showPreFragment();
    }

    /**
     * Finishes the whole activity after popping, so closing the account centre also ends this
     * screen host.
     */
    @Override
    public void closeAccountView() {
       popFragment();
       finish();
    }

    /**
     * Code 4 with result 2, the same pair JoyoSdkDefaultImpl.switchAccount sends on success.
     */
    @Override
    public void switchAccountSuccess() {
        SdkCallbackManager.get().dispatchCallback(4, 2, "switch account success");
        finish();
    }

    /**
     * Code 5 with result 2, the same pair the logout path in JoyoSdkDefaultImpl sends.
     */
    @Override
    public void onLogoutAccountSuccess() {
        SdkCallbackManager.get().dispatchCallback(5, 2, "switch account success");
        finish();
    }

    /**
     * Clears the fragments before dispatching, then reports through the same code 5 and result 2
     * pair as logout.
     */
    @Override
    public void onDeleteAccountSuccess() {
        clearFragment();
        SdkCallbackManager.get().dispatchCallback(5, 2, "delete account success, log in again");
        finish();
    }

    /**
     * Logs the cancel JSON as an error, then sends it with code 2 and result 1. Both the back
     * press on the only login screen and closeLoginView use it before finishing.
     */
    private void callbackCancelLogin() {
        String json = SdkModel.Error.LOGIN_CANCEL.toJsonString();
        JoyoLogger.e(json);
        SdkCallbackManager.get().dispatchCallback(2, 1, json);
    }
}
