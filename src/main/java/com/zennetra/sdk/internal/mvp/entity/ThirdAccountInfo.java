/*
 * Holds one linked third-party account. It is built from a JSON entry, with its string fields
 * stripped of surrounding whitespace and backticks, or restored from a parcel in the same field
 * order writeToParcel uses.
 */
package com.zennetra.sdk.internal.mvp.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class ThirdAccountInfo implements Parcelable {
    public String mOpenId;
    public String mUnionId;
    public int mChannel;
    public String mNickName;
    public String mAvatar;
    public String mEmail;

    /**
     * A null argument leaves every field null and mChannel 0; a missing "channel" key also gives
     * 0.
     */
    public ThirdAccountInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        mOpenId = cleanString(jsonObject.optString("openID"));
        mUnionId = cleanString(jsonObject.optString("unionID"));
        mChannel = jsonObject.optInt("channel");
        mNickName = cleanString(jsonObject.optString("nickName"));
        mAvatar = cleanString(jsonObject.optString("avatar"));
        mEmail = cleanString(jsonObject.optString("email"));
    }


    /**
     * Field order must match writeToParcel exactly: openId, unionId, channel, nickName, avatar,
     * email.
     */
    protected ThirdAccountInfo(Parcel in) {
        mOpenId = in.readString();
        mUnionId = in.readString();
        mChannel = in.readInt();
        mNickName = in.readString();
        mAvatar = in.readString();
        mEmail = in.readString();
    }

    public static final Creator<ThirdAccountInfo> CREATOR = new Creator<ThirdAccountInfo>() {
        @Override
        public ThirdAccountInfo createFromParcel(Parcel in) {
            return new ThirdAccountInfo(in);
        }

        @Override
        public ThirdAccountInfo[] newArray(int size) {
            return new ThirdAccountInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ThirdAccountInfo{" +
                "mOpenId='" + mOpenId + '\'' +
                ", mUnionId='" + mUnionId + '\'' +
                ", mChannel=" + mChannel +
                ", mNickName='" + mNickName + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", mEmail='" + mEmail + '\'' +
                '}';
    }

    // 去掉首尾空白及成对包裹的反引号
    private static String cleanString(String value) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        String cleanValue = value.trim();
        // Strips one pair per pass and trims again. For example, " `` abc `` " becomes "`` abc
        // ``", then "` abc `", then "abc". A lone backtick, or one at only one end, stays.
        while (cleanValue.length() >= 2 && cleanValue.startsWith("`") && cleanValue.endsWith("`")) {
            cleanValue = cleanValue.substring(1, cleanValue.length() - 1).trim();
        }
        return cleanValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads.
        dest.writeString(mOpenId);
        dest.writeString(mUnionId);
        dest.writeInt(mChannel);
        dest.writeString(mNickName);
        dest.writeString(mAvatar);
        dest.writeString(mEmail);
    }
}
