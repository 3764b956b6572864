/*
 * Shows a dialog for changing the nickname and picking an avatar from a list fetched page by page
 * through the presenter. onDialogCreated wires the views, prefills the nickname from the argument
 * bundle and requests the current page. The presenter answers through the ChangeProfileView
 * callbacks. Page results are appended to mAvatars, the same list the grid adapter shows, and
 * decide whether Next is visible, while getPageAvatars decides Previous. On confirm only the
 * fields that differ from the argument bundle are sent, and the listener hears of the change after
 * a success.
 */
package com.zennetra.sdk.internal.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zennetra.core.basics.ClickProxy;
import com.zennetra.core.basics.android.DisplayHelper;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.sdk.internal.mvp.JoyoBaseDialog;
import com.zennetra.sdk.internal.mvp.entity.Avatar;
import com.zennetra.sdk.internal.mvp.model.ChangeProfileModel;
import com.zennetra.sdk.internal.mvp.presenter.ChangeProfilePresenter;
import com.zennetra.sdk.internal.mvp.view.ChangeProfileView;

import java.util.ArrayList;
import java.util.List;

public class ChangeProfileDialog extends JoyoBaseDialog<ChangeProfileView, ChangeProfileModel, ChangeProfilePresenter, ChangeProfileDialog> implements ChangeProfileView {

    /**
     * Bundle keys for the current nickname and avatar uri, used both to prefill and to detect
     * unchanged values.
     */
    public static final String KEY_NICK_NAME = "nick_name";
    public static final String KEY_AVATAR = "avatar";

    public interface OnChangeProfileListener {
        void onChanged(String nickName, String avatar);
    }

    /**
     * Avatars requested per page; pages are numbered from 1.
     */
    static final int PAGE_SIZE = 12;
    private int mCurrentPage = 1;

    private EditText mEtNickName;
    private TextView mTvPreviousPage;
    private TextView mTvNextPage;

    private final List<Avatar> mAvatars = new ArrayList<>();

    private AvatarsListAdapter mChangeAvatarAdapter;

    private OnChangeProfileListener mOnChangeProfileListener;
    /**
     * Starts as an empty bundle; setArgument may replace it with null, which every reader checks
     * for.
     */
    private Bundle mArgument = new Bundle();
    /**
     * Set by the adapter's select listener; null means no avatar was picked.
     */
    private Avatar mSelectedAvatar;

    public ChangeProfileDialog(Activity context) {
        super(context);
    }

    @Override
    public void onGetAvatarList(int currentPage, int pageSize, int total, List<Avatar> avatarList) {
        this.mCurrentPage = currentPage;
        mAvatars.addAll(avatarList);
        // The first page is requested in onDialogCreated before the adapter exists, so a reply can
        // arrive while it is still null.
        if (mChangeAvatarAdapter != null) {
            mChangeAvatarAdapter.notifyDataSetChanged();
        }
        // Rounded up. Example: total 30, page size 12 gives 3, so Next shows on pages 1 and 2 and
        // is hidden from page 3.
        int totalPages = (total + pageSize - 1) / pageSize;
        JoyoLogger.d("total pages = %d, current page = %d", totalPages, mCurrentPage);
        if (mCurrentPage >= totalPages) {
            mTvNextPage.setVisibility(View.GONE);
        } else {
            mTvNextPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetAvatarListFailure(String msg) {
        String tips = TextUtils.isEmpty(msg) ? "获取头像列表失败，请稍候再试！" : msg;
        WarnDialog.showWarnDialog(tips, this::cancel);
    }

    @Override
    public void onChangeProfileSuccess(String nickName, String avatar) {
        WarnDialog.showWarnDialog("修改成功");
        // The listener is called after cancel and must have been set, since it is used without a
        // null check.
        cancel();
        mOnChangeProfileListener.onChanged(nickName, avatar);
    }

    @Override
    public void onChangeProfileFailure(String msg) {
        WarnDialog.showWarnDialog(msg);
    }

    public void setOnChangeProfileListener(OnChangeProfileListener listener) {
        this.mOnChangeProfileListener = listener;
    }

    private void setArgument(Bundle argument) {
        this.mArgument = argument;
    }

    @Override
    protected int width() {
        // A fixed width of 335 dp, converted to pixels.
        return DisplayHelper.dp2px(335.0F);
    }

    @Override
    protected void onDialogCreated() {
        setCancelable(true);
        findViewById("joyo_iv_back").setOnClickListener(v -> this.cancel());
        mEtNickName = (EditText) findViewById("joyo_et_nick_name");
        if (mArgument != null) {
            String nickName = mArgument.getString(KEY_NICK_NAME);
            mEtNickName.setText(nickName);
        }

        mTvNextPage = (TextView) findViewById("joyo_tv_next_page");
        mTvNextPage.setOnClickListener(new ClickProxy(v -> showNextPageAvatar()));

        mTvPreviousPage = (TextView) findViewById("joyo_tv_previous_page");
        mTvPreviousPage.setOnClickListener(new ClickProxy(v -> showPreviousPageAvatar()));

        GridView gvAvatar = (GridView) findViewById("joyo_gv_avatar_list");
        // mAvatars must stay the list the adapter receives, so it is emptied and refilled rather
        // than replaced.
        mAvatars.clear();
        getPageAvatars();
        mChangeAvatarAdapter = new AvatarsListAdapter(getContext(), gvAvatar, mAvatars);
        gvAvatar.setAdapter(mChangeAvatarAdapter);
        AvatarsListAdapter.GridViewUtils.setHeightToRows(gvAvatar, 3);
        mChangeAvatarAdapter.setOnItemSelectListener((view, avatar, position) -> {
            JoyoLogger.d("onItemSelect: " + avatar.getUri() + ",position: " + position);
            mSelectedAvatar = avatar;
        });

        findViewById("joyo_btn_confirm_change").setOnClickListener(v -> changeProfile());
    }

    private void getPageAvatars() {
        // Clearing here empties the grid's backing list before the new page arrives.
        mAvatars.clear();
        if (mCurrentPage <= 1) {
            mTvPreviousPage.setVisibility(View.GONE);
        } else {
            mTvPreviousPage.setVisibility(View.VISIBLE);
        }
        mPresenter.accountAvatarList(mCurrentPage, PAGE_SIZE);
    }

    private void showPreviousPageAvatar() {
        mCurrentPage--;
        getPageAvatars();
    }

    private void showNextPageAvatar() {
        mCurrentPage++;
        getPageAvatars();
    }

    private void changeProfile() {
        // The trimmed nickname must be 1 to 8 characters long.
        String nickName = mEtNickName.getText().toString().trim();
        JoyoLogger.d("new nick name = %s, len = %d", nickName, nickName.length());
        if (TextUtils.isEmpty(nickName) || nickName.length() > 8) {
            WarnDialog.showWarnDialog("昵称不能为空，且长度最多8位");
            return;
        }

        // A value equal to the one in the argument becomes null, meaning unchanged; for example,
        // keeping the prefilled nickname and picking no avatar leaves both null, so the dialog
        // just closes without a request.
        if (TextUtils.equals(nickName, mArgument == null ? null : mArgument.getString(KEY_NICK_NAME))) {
            nickName = null;
        }

        String avatar = mSelectedAvatar == null ? null : mSelectedAvatar.getUri();
        if (TextUtils.equals(avatar, mArgument == null ? null : mArgument.getString(KEY_AVATAR))) {
            avatar = null;
        }

        if (nickName == null && avatar == null) {
            cancel();
            return;
        }

        // Either argument may be null, for a field found unchanged above.
        mPresenter.changeProfile(nickName, avatar);
    }

    @Override
    protected String layoutName() {
        return "joyo_dialog_change_profile";
    }

    public static final class Builder {
        private final ChangeProfileDialog mDialog;

        public Builder(Activity context) {
            this.mDialog = new ChangeProfileDialog(context);
        }

        public void setChangeProfileListener(OnChangeProfileListener listener) {
            mDialog.setOnChangeProfileListener(listener);
        }

        public void setArgument(Bundle bundle) {
            mDialog.setArgument(bundle);
        }

        /**
         * Calls create() on the dialog made in the constructor and returns that same instance on
         * every call.
         */
        public ChangeProfileDialog build() {
            mDialog.create();
            return this.mDialog;
        }
    }
}
