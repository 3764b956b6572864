/*
 * Updates the user's nickname and avatar and lists avatars to choose from. Each call sends the
 * session code as "t" in one map and the changed values in a second map. changeProfile picks what
 * to send from which inputs are non-empty. When both are given, changeNickNameAndAvatar sends the
 * avatar request only after the nickname request succeeds, so the caller sees one success for the
 * pair. The private Callback base supplies empty onStart and onComplete, so the chained callbacks
 * override only what they forward.
 */
package com.zennetra.sdk.internal.mvp.model;

import android.text.TextUtils;

import com.zennetra.core.mvp.BaseModel;
import com.zennetra.sdk.internal.net.JoyoNetwork;
import com.zennetra.sdk.internal.net.OnRequestCallback;
import com.zennetra.sdk.internal.net.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangeProfileModel extends BaseModel {
    /**
     * 获取头像列表
     *
     * @param page
     * @param pageSize
     * @param sessionCode
     * @param callback
     */
    public void accountAvatarList(int page, int pageSize, String sessionCode, final OnRequestCallback<JSONObject> callback) {
        Map<String, String> getParams = new HashMap<>();
        getParams.put("t", sessionCode);
        Map<String, String> postParam = new HashMap<>();
        // The ints become strings by concatenation; for example page 2 becomes "2". The callback
        // is passed straight through with no wrapping or logging.
        postParam.put("page", page + "");
        postParam.put("pageSize", pageSize + "");
        JoyoNetwork.request(Urls.ACCOUNT_AVATAR_LIST, getParams, postParam, callback);
    }

    /**
     * 修改昵称和头像
     *
     * @param newNickName 新昵称
     * @param newAvatar   新头像
     * @param sessionCode
     * @param callback
     */
    public void changeProfile(String newNickName, String newAvatar, String sessionCode, final OnRequestCallback<JSONObject> callback) {
        // If both values are non-empty, one chained update runs. Otherwise at most one is
        // non-empty and only that one is sent. If both are null or empty (per TextUtils.isEmpty),
        // no request is made and callback is never invoked.
        if (!TextUtils.isEmpty(newNickName) && !TextUtils.isEmpty(newAvatar)) {
            //同时修改头像和昵称
            changeNickNameAndAvatar(newNickName, newAvatar, sessionCode, callback);
        } else {
            if (!TextUtils.isEmpty(newNickName)) {
                //修改昵称
                updateNickName(newNickName, sessionCode, callback);
            }
            if (!TextUtils.isEmpty(newAvatar)) {
                //修改头像
                updateAvatar(newAvatar, sessionCode, callback);
            }
        }
    }

    /**
     * 同时修改头像和昵称
     *
     * @param newNickName
     * @param newAvatar
     * @param sessionCode
     * @param callback
     */
    public void changeNickNameAndAvatar(String newNickName, String newAvatar, String sessionCode, final OnRequestCallback<JSONObject> callback) {
        // The caller's onStart and onComplete come from the nickname request. The avatar request
        // inherits the empty versions from Callback, so its start and completion never reach the
        // caller.
        updateNickName(newNickName, sessionCode, new Callback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Runs only after the nickname update succeeds, so a nickname failure means the
                // avatar is never sent. The caller's onSuccess receives the avatar response, not
                // the nickname one.
                updateAvatar(newAvatar, sessionCode, new Callback() {
                    @Override
                    public void onSuccess(JSONObject avatarData) {
                        callback.onSuccess(avatarData);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        callback.onFailed(code, message);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    /**
     * 修改头像
     *
     * @param avatar
     * @param sessionCode
     * @param callback
     */
    public void updateAvatar(String avatar, String sessionCode, OnRequestCallback<JSONObject> callback) {
        Map<String, String> getParams = new HashMap<>();
        getParams.put("t", sessionCode);
        Map<String, String> postParam = new HashMap<>();
        postParam.put("newAvatar", avatar);
        JoyoNetwork.request(Urls.ACCOUNT_UPDATE_AVATAR, getParams, postParam, callback);
    }

    /**
     * 修改昵称
     *
     * @param newNickName
     * @param sessionCode
     * @param callback
     */
    public void updateNickName(String newNickName, String sessionCode, OnRequestCallback<JSONObject> callback) {
        Map<String, String> getParams = new HashMap<>();
        getParams.put("t", sessionCode);
        Map<String, String> postParam = new HashMap<>();
        postParam.put("newNickname", newNickName);
        JoyoNetwork.request(Urls.ACCOUNT_UPDATE_NICKNAME, getParams, postParam, callback);
    }

    /**
     * Abstract, so subclasses must still implement onSuccess, onFailed and onError. Only onStart
     * and onComplete get empty defaults.
     */
    private static abstract class Callback implements OnRequestCallback<JSONObject> {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete() {

        }
    }
}
