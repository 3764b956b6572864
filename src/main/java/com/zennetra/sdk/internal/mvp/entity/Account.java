/*
 * Holds the id, nickname and avatar read from a JSON object. The id is fixed at construction,
 * while the nickname and avatar can be replaced later through their setters.
 */
package com.zennetra.sdk.internal.mvp.entity;

import org.json.JSONObject;

/**
 * The signed-in account as "account/info" gives it: id, nickname and avatar.
 */
public class Account {
    private final String mId;
    private String mNickName;
    private String mAvatar;

    /**
     * optString gives an empty string instead of throwing when a key is missing, so an object
     * without some of these keys still builds an Account.
     */
    public Account(JSONObject object) {
        mId = object.optString("aid");
        mNickName = object.optString("nickname");
        mAvatar = object.optString("avatar");
    }

    public String getId() {
        return mId;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }
}
