/*
 * Shows the signed-in user's account screen and runs account actions through the presenter. When
 * the view is created it reads the stored session code and login channel, then asks the presenter
 * for one of two kinds of account info. The presenter answers through the AccountView callbacks
 * here, which fill the bound views or show toasts. Switching, logging out and deleting each need
 * confirmation in a dialog first. On success, each clears the stored login status and then tells
 * the host activity through OnAccountInterface, which onAttach captured.
 */
package com.zennetra.sdk.internal.mvp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zennetra.core.basics.Preconditions;
import com.zennetra.core.basics.Strings;
import com.zennetra.core.basics.android.SystemHelper;
import com.zennetra.core.mvp.OnDialogListener;
import com.zennetra.core.widget.TipsDialog;
import com.zennetra.sdk.internal.ActivityMonitor;
import com.zennetra.sdk.internal.SdkCallbackManager;
import com.zennetra.sdk.internal.mvp.JoyoBaseFragment;
import com.zennetra.sdk.internal.mvp.entity.Account;
import com.zennetra.sdk.internal.mvp.entity.LoginInfo;
import com.zennetra.sdk.internal.mvp.entity.ThirdAccountInfoV2;
import com.zennetra.sdk.internal.mvp.model.AccountModel;
import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.mvp.presenter.AccountPresenter;
import com.zennetra.sdk.internal.mvp.view.AccountView;
import com.zennetra.sdk.internal.mvp.viewbinding.AccountFragmentBinding;
import com.zennetra.sdk.internal.net.ErrorCodeParser;
import com.zennetra.sdk.internal.widget.ChangeProfileDialog;
import com.zennetra.sdk.internal.widget.UserAgreementAndPrivacyPolicyDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends JoyoBaseFragment<AccountView, AccountModel, AccountPresenter> implements AccountView {
  private static final String CLIP_LABEL = "joyo_user_id";
  private static final int NICK_NAME_LIMIT_LENGTH = 8;
  private AccountFragmentBinding mBindView;
  /**
   * Set in onAttach only when the attaching context implements OnAccountInterface, otherwise null,
   * so every call through it is guarded.
   */
  private OnAccountInterface mInterface;
  /**
   * Read once in onFragmentViewCreated and passed to every presenter request, and to the
   * token-expiry logout in getAccountInfoFailed.
   */
  private String mSessionCode;
  /**
   * Set only by getAccountInfoSuccess; the V2 path leaves it null, so the nickname edit button
   * does nothing after a V2 load.
   */
  private Account mAccount;

  @Override
  public void getAccountInfoV2Success(ThirdAccountInfoV2 thirdAccountInfoV2) {
    // The V2 result fills the id, nickname and avatar views directly and is not kept in mAccount.
    mBindView.mTvUserId.setText(thirdAccountInfoV2.mAid);
    mBindView.mTvNickName.setText(thirdAccountInfoV2.mNickName);
    mBindView.mIvAvatar.loadImage(thirdAccountInfoV2.mAvatar);
  }

  @Override
  public void getAccountInfoSuccess(Account account) {
    mAccount = account;
    mBindView.mTvNickName.setText(mAccount.getNickName());
    mBindView.mTvUserId.setText(mAccount.getId());
  }

  @Override
  public void getAccountInfoFailed(int errCode, String errMsg) {
    // An expired login is handled by logging out with the current session code and finishing the
    // activity; the return skips the generic failure toast. Without an activity, the code falls
    // through to the toast.
    if (ErrorCodeParser.isLoginExpired(errCode) && getActivity() != null) {
      SdkModel.logoutByTokenExpired(getActivity().getApplicationContext(), mSessionCode);
      getActivity().finish();
      return;
    }
    showToastByTextId("joyo_get_account_info_failed");
  }

  @Override
  public void getAccountInfoError() {
    showToastByTextId("joyo_get_account_info_error");
  }

  @Override
  public void onSwitchAccountSuccess() {
    // The stored login status is cleared before the host is notified, the same order used by the
    // logout and delete success callbacks.
    SdkModel.clearLoginStatus(getActivity().getApplicationContext());
    if (mInterface != null) {
      mInterface.switchAccountSuccess();
    }
  }

  @Override
  public void onSwitchAccountFailed() {
    showToastByTextId("joyo_switch_account_failed");
  }

  @Override
  public void onSwitchAccountError() {
    showToastByTextId("joyo_switch_account_error");
  }

  @Override
  public void onLogoutAccountSuccess() {
    SdkModel.clearLoginStatus(getActivity().getApplicationContext());
    if (mInterface != null) {
      mInterface.onLogoutAccountSuccess();
    }
  }

  @Override
  public void onLogoutAccountFailed() {
    showToastByTextId("joyo_save_account_info_failed");
  }

  @Override
  public void onLogoutAccountError() {
    showToastByTextId("joyo_logout_error");
  }

  @Override
  public void onDeleteAccountSuccess() {
    SdkModel.clearLoginStatus(getActivity().getApplicationContext());
    if (mInterface != null) {
      mInterface.onDeleteAccountSuccess();
    }
  }

  @Override
  public void onDeleteAccountFailed(int errCode, String errMsg) {
    showToastByTextId("joyo_delete_account_failed");
  }

  @Override
  public void onDeleteAccountError() {
    showToastByTextId("joyo_delete_account_error");
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A null context leaves mInterface null, and the fragment then never reports to a host.
    if (Preconditions.isNull(context)) {
      return;
    }
    if (context instanceof OnAccountInterface) {
      mInterface = (OnAccountInterface) (context);
    }
  }

  @Override
  protected void onFragmentViewCreated(View rootView, Bundle savedInstanceState) {
    // The binding must exist before the listeners are attached and before the request below,
    // because the presenter callbacks write into mBindView.
    mBindView = new AccountFragmentBinding(rootView);

    mBindView.mIvBack.setOnClickListener((v) -> closeAccountView());
    mBindView.mBtnSwitchAccount.setOnClickListener((v) -> showSwitchAccountDialog());
    mBindView.mBtnLogoutAccount.setOnClickListener((v) -> showLogoutAccountDialog());
    mBindView.mIvCopyUserId.setOnClickListener((v) -> copyIdToClipboard(mBindView));
    mBindView.mIvPolicy.setOnClickListener((v) -> showUserAgreementAndPrivacyPolicyDialog());
    mBindView.mIvDeleteAccount.setOnClickListener((v) -> showDeleteAccountDialog());
    // The edit button by the nickname opens the profile dialog once account/info has set mAccount.
    mBindView.mIvModifyNickName.setOnClickListener((v) -> {
      if (mAccount != null) {
        showChangeProfileDialog();
      }
    });

    // The session code and channel are read from the application context held by ActivityMonitor,
    // not from the fragment's own context.
    Context context = ActivityMonitor.get().getAppContext();
    mSessionCode = SdkModel.readSessionCode(context);
    // Login channel 6 uses the V2 account info request
    if (SdkModel.readLoginChannel(context) == LoginInfo.CHANNEL_WECHAT) {
      // Results arrive in getAccountInfoV2Success; the other request answers through
      // getAccountInfoSuccess, getAccountInfoFailed or getAccountInfoError.
      mPresenter.getAccountInfoV2(mSessionCode);
    } else {
      mPresenter.getAccountInfo(mSessionCode);
    }
  }

  private void showUserAgreementAndPrivacyPolicyDialog() {
    // The fragment is hidden while the policy dialog is open and shown again from the dialog's
    // onDismiss.
    hideFragmentSelf();
    new UserAgreementAndPrivacyPolicyDialog.Builder(getActivity()).setDialogListener(new OnDialogListener<UserAgreementAndPrivacyPolicyDialog>() {
      @Override
      public void onDismiss() {
        showFragmentSelf();
      }
    }).build().show();
  }

  private void copyIdToClipboard(AccountFragmentBinding bindView) {
    // Copies whatever the id view currently shows, so before any account info has loaded the text
    // is empty and nothing is copied or toasted.
    String userId = bindView.mTvUserId.getText().toString();
    if (Strings.isEmpty(userId)) {
      return;
    }
    SystemHelper.copyToClipboard(CLIP_LABEL, userId);
    showToastByTextId("joyo_id_copied_to_clipboard");
  }

  private void showChangeProfileDialog() {
    ChangeProfileDialog.Builder builder = new ChangeProfileDialog.Builder(getActivity());
    // The dialog receives the current nickname and avatar under the keys "nick_name" and "avatar".
    Bundle bundle = new Bundle();
    bundle.putString("nick_name", mAccount.getNickName());
    bundle.putString("avatar", mAccount.getAvatar());
    builder.setArgument(bundle);
    // Each non-empty value updates its view and mAccount and is added to the JSON. For example,
    // nickName "Ann" with an empty avatarUrl yields {"nick_name":"Ann"} and only the nickname view
    // changes. The empty catch blocks satisfy the checked exception that JSONObject.put declares.
    builder.setChangeProfileListener((nickName, avatarUrl) -> {
      JSONObject jsonObject = new JSONObject();
      if (!TextUtils.isEmpty(avatarUrl)) {
        mBindView.mIvAvatar.loadImage(avatarUrl);
        mAccount.setAvatar(avatarUrl);
        try {
          jsonObject.put("avatar", avatarUrl);
        } catch (JSONException ignore) {
        }
      }
      if (!TextUtils.isEmpty(nickName)) {
        mBindView.mTvNickName.setText(nickName);
        mAccount.setNickName(nickName);
        try {
          jsonObject.put("nick_name", nickName);
        } catch (JSONException ignore) {
        }
      }

      // Nothing is dispatched when both values came back empty, because the JSON object then has
      // no keys.
      if (jsonObject.length() > 0) {
        SdkCallbackManager.get().dispatchCallback(17, 2, jsonObject.toString());
      }
    });
    builder.build().show();
  }

  private void showSwitchAccountDialog() {
    TipsDialog.Builder builder = new TipsDialog.Builder(getActivity());
    // The left button confirms and the right one cancels. Confirming closes the dialog before the
    // switch request, whose outcome returns through onSwitchAccountSuccess, onSwitchAccountFailed
    // or onSwitchAccountError.
    builder.setLeftById("joyo_confirm")
           .setRightById("joyo_cancel")
           .setMessageById("joyo_confirm_switch_account")
           .setDialogListener(new OnDialogListener<TipsDialog>() {
             @Override
             public void onLeftClick(TipsDialog dialog) {
               dialog.cancel();
               mPresenter.switchAccount(mSessionCode);
             }

             @Override
             public void onRightClick(TipsDialog dialog) {
               dialog.cancel();
             }
           });
    builder.build().show();
  }

  private void showLogoutAccountDialog() {
    TipsDialog.Builder builder = new TipsDialog.Builder(getActivity());
    builder.setLeftById("joyo_confirm")
           .setRightById("joyo_cancel")
           .setMessageById("joyo_confirm_logout")
           .setDialogListener(new OnDialogListener<TipsDialog>() {
             @Override
             public void onLeftClick(TipsDialog dialog) {
               dialog.cancel();
               // The outcome returns through onLogoutAccountSuccess, onLogoutAccountFailed or
               // onLogoutAccountError.
               mPresenter.logout(mSessionCode);
             }

             @Override
             public void onRightClick(TipsDialog dialog) {
               dialog.cancel();
             }
           });
    builder.build().show();
  }

  private void showDeleteAccountDialog() {
    // The left button deletes and the right one backs out. The built dialog is kept in a local
    // because startCountDown is called on it after show.
    TipsDialog dialog = new TipsDialog.Builder(getActivity()).setMessageById("joyo_delete_account_hint")
                                                             .setRightById("joyo_think_twice")
                                                             .setLeftById("joyo_delete")
                                                             .setDialogListener(new OnDialogListener<TipsDialog>() {
                                                               @Override
                                                               public void onLeftClick(TipsDialog dialog) {
                                                                 dialog.cancel();
                                                                 // The outcome returns through
                                                                 // onDeleteAccountSuccess, onDeleteAccountFailed or
                                                                 // onDeleteAccountError.
                                                                 mPresenter.deleteAccount(mSessionCode);
                                                               }

                                                               @Override
                                                               public void onRightClick(TipsDialog dialog) {
                                                                 dialog.cancel();
                                                               }
                                                             })
                                                             .build();
    dialog.show();
    dialog.startCountDown();
  }

  /**
   * The back arrow and outside callers both close the screen by asking the host; with no host
   * attached it does nothing.
   */
  public void closeAccountView() {
    closeSelfFragment();
  }

  private void closeSelfFragment() {
    if (mInterface != null) {
      mInterface.closeAccountView();
    }
  }

  @Override
  protected String contentViewName() {
    return "joyo_fragment_account";
  }

  /**
   * Implemented by the host activity. The three success methods are called only after the stored
   * login status has been cleared.
   */
  public interface OnAccountInterface {
    void closeAccountView();

    void switchAccountSuccess();

    void onLogoutAccountSuccess();

    void onDeleteAccountSuccess();
  }
}
