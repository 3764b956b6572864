/*
 * Callbacks for profile editing: the result of changing nickname and avatar, and one page of
 * selectable avatars with its page number, page size and total count.
 */
package com.zennetra.sdk.internal.mvp.view;

import com.zennetra.core.mvp.BaseView;
import com.zennetra.sdk.internal.mvp.entity.Avatar;

import java.util.List;

public interface ChangeProfileView extends BaseView {
    void onChangeProfileSuccess(String nickName, String avatarUrl);
    void onChangeProfileFailure(String msg);
    void onGetAvatarList(int currentPage, int pageSize, int totalNum,List<Avatar> avatarList);
    void onGetAvatarListFailure(String msg);
}
