/*
 * Loads a page of selectable avatars and submits nickname and avatar changes for the signed-in
 * account. Both requests read the session code through the application context and pass it to the
 * model. The model's callback then drives the view: onStart shows loading, onComplete hides it,
 * and the other callbacks map server results onto the view's success or failure methods. Avatar
 * list parsing flags the entry that matches the account's current avatar.
 */
package com.zennetra.sdk.internal.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.mvp.BasePresenter;
import com.zennetra.sdk.internal.ActivityMonitor;
import com.zennetra.sdk.internal.mvp.entity.Avatar;
import com.zennetra.sdk.internal.mvp.model.ChangeProfileModel;
import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.mvp.view.ChangeProfileView;
import com.zennetra.sdk.internal.net.OnRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeProfilePresenter extends BasePresenter<ChangeProfileView, ChangeProfileModel> {

    public ChangeProfilePresenter() {
        super();
    }

    /**
     * Both page values are passed back unchanged to onGetAvatarList, so the view can place the
     * page it asked for.
     */
    public void accountAvatarList(int pageIndex, final int pageSize) {
        final Context context = ActivityMonitor.get().getAppContext();
        final String sessionCode = SdkModel.readSessionCode(context);

        mModel.accountAvatarList(pageIndex, pageSize, sessionCode, new OnRequestCallback<JSONObject>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JSONObject json) {
                if (json == null) {
                    getView().onGetAvatarListFailure(null);
                    return;
                }

                // A missing or non-array avatarList is treated as a failure with a null message.
                // An empty array still reaches onGetAvatarList, with an empty list.
                final JSONArray array = json.optJSONArray("avatarList");
                if (array == null) {
                    getView().onGetAvatarListFailure(null);
                    return;
                }

                // optInt and optString fall back to 0 and an empty string when total or myAvatar
                // is absent.
                final int total = json.optInt("total");
                final String myAvatarPath = json.optString("myAvatar");
                final List<Avatar> avatars = toAvatars(json, myAvatarPath);
                getView().onGetAvatarList(pageIndex, pageSize, total, avatars);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                getView().onGetAvatarListFailure(errorMsg);
            }

            @Override
            public void onError(Throwable throwable) {
                getView().onGetAvatarListFailure(null);
            }

            @Override
            public void onComplete() {
                hideLoading();
            }

        });
    }

    /**
     * Builds one Avatar per array entry, in order, and creates the entry equal to myAvatarPath
     * with the flag true. For example, myAvatar "b" with avatarList ["a","b"] gives a plain "a",
     * then "b" flagged true. Returns an empty list when the array is missing or empty.
     */
    private static List<Avatar> toAvatars(JSONObject json, String myAvatarPath) {
        List<Avatar> avatars = new ArrayList<>();

        final JSONArray array = json.optJSONArray("avatarList");
        if (array != null && array.length() > 0) {
            final int size = array.length();
            for (int i = 0; i < size; i++) {
                final String avatarPath = array.optString(i);
                // TextUtils.equals also accepts nulls on either side, so the comparison does not
                // throw.
                if (TextUtils.equals(myAvatarPath, avatarPath)) {
                    avatars.add(Avatar.newAvatar(myAvatarPath, true));
                } else {
                    avatars.add(Avatar.newAvatar(avatarPath));
                }
            }
        }

        return avatars;
    }

    public void changeProfile(final String newNickName, final String newAvatar) {
        final Context context = ActivityMonitor.get().getAppContext();
        final String sessionCode = SdkModel.readSessionCode(context);
        mModel.changeProfile(newNickName, newAvatar, sessionCode, new OnRequestCallback<JSONObject>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JSONObject json) {
                // Success reports the values that were sent, not fields from the reply, so the
                // view shows the requested nickname and avatar.
                getView().onChangeProfileSuccess(newNickName, newAvatar);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                JoyoLogger.d("code = %d, message = %s", errorCode, errorMsg);
                getView().onChangeProfileFailure(errorMsg);
            }

            @Override
            public void onError(Throwable throwable) {
                // Transport errors get a fixed user-facing message, while server failures pass on
                // the server's own message.
                getView().onChangeProfileFailure("修改失败，请稍候再试！！！");
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }
}
