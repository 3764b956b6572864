/*
 * Callback contract a presenter uses to report account operations back to the screen: switching,
 * fetching info, logging out and deleting. Switch, logout and delete each have success, failed and
 * error callbacks; only the info and delete failures carry a code and message.
 */
package com.zennetra.sdk.internal.mvp.view;

import com.zennetra.core.mvp.BaseView;
import com.zennetra.sdk.internal.mvp.entity.Account;
import com.zennetra.sdk.internal.mvp.entity.ThirdAccountInfoV2;

public interface AccountView extends BaseView {
    void onSwitchAccountSuccess();
    void onSwitchAccountFailed();
    void onSwitchAccountError();
    void getAccountInfoSuccess(Account account);
    void getAccountInfoError();
    void getAccountInfoFailed(int code, String msg);
    void onLogoutAccountSuccess();
    void onLogoutAccountFailed();
    void onLogoutAccountError();
    void onDeleteAccountSuccess();
    void onDeleteAccountError();
    void onDeleteAccountFailed(int code, String msg);
    void getAccountInfoV2Success(ThirdAccountInfoV2 thirdAccountInfoV2);
}
