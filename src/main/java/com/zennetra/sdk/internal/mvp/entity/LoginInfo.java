/*
 * Holds one login result. The JSON constructor fills it from a server response, and the Parcel
 * constructor and writeToParcel copy it field by field so it can be passed between components. The
 * query methods read from the two nested AntiAddictionInfo objects and the list of
 * ThirdAccountInfo entries. The channel is never read from JSON; it comes only from setChannel or
 * a parcel. toLoginSuccessJsonString builds a smaller JSON with renamed keys, and it may first
 * fill an empty session code from local storage, which changes this object.
 */
package com.zennetra.sdk.internal.mvp.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.sdk.internal.ActivityMonitor;
import com.zennetra.sdk.internal.mvp.model.SdkModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录信息
 */
public class LoginInfo implements Parcelable {

    public static final int CHANNEL_WECHAT = 6;
    /**
     * Set only through setChannel or restored from a parcel; the JSON constructor leaves it at 0.
     */
    private int mChannel;
    public String mUnionId;
    public String mOpenId;
    // 登陆态
    public String mLoginCode;
    // 真实姓名认证态
    public String mRealCode;
    // 会话
    public String mSessionCode;
    public long mSessionExp;
    public boolean isRegister;
    public long mCreatedAt;
    public String mNickName;
    public String mAvatar;
    /**
     * There are two sources of anti-addiction state. isRealAuthed, isAdult and canContinueToPlay
     * prefer mAntiAddictionInfo and fall back to this one only when that is null.
     */
    public AntiAddictionInfo mAccountAntiAddictionInfo;
    public AntiAddictionInfo mAntiAddictionInfo;
    /**
     * Null after JSON parsing when the key is absent, but never null after unparcelling, where the
     * list is created before it is read.
     */
    public List<ThirdAccountInfo> mThirdAccountInfos;
    public static final int PLATFORM_WECHAT_LOGIN = 1;
    public static final int PLATFORM_DOUYIN = 3;

    public static final int CHANNEL_DOUYIN = 7;

    /**
     * With a null argument every field keeps its default (null, 0, false) and the list stays null.
     * Otherwise the opt getters turn missing keys into empty strings, 0 or false rather than null.
     */
    public LoginInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        mUnionId = jsonObject.optString("union_id");
        mOpenId = jsonObject.optString("open_id");
        mLoginCode = jsonObject.optString("loginCode");
        mRealCode = jsonObject.optString("realCode");
        mSessionCode = jsonObject.optString("sessionCode");
        mSessionExp = jsonObject.optLong("sessionExp");
        isRegister = jsonObject.optBoolean("register");
        mCreatedAt = jsonObject.optLong("createdAt");
        mNickName = jsonObject.optString("nick_name");
        mAvatar = jsonObject.optString("avatar");

        {
            // Each nested object is built only when its key holds a JSON object, so either field
            // may stay null; the query methods below handle that.
            JSONObject accountAntiAddictionObject = jsonObject.optJSONObject("accountAntiAddictionInfo");
            if (accountAntiAddictionObject != null) {
                mAccountAntiAddictionInfo = new AntiAddictionInfo(accountAntiAddictionObject);
            }
        }
        {
            JSONObject antiAddictionObject = jsonObject.optJSONObject("antiAddictionInfo");
            if (antiAddictionObject != null) {
                mAntiAddictionInfo = new AntiAddictionInfo(antiAddictionObject);
            }
        }
        {
            //返回三方登录信息
            JSONArray jsonArray = jsonObject.optJSONArray("thirdAccountInfos");
            // Non-object items in the array are skipped, so the list can be shorter than the array
            // and never holds nulls. An empty array gives an empty, non-null list.
            if (jsonArray != null) {
                mThirdAccountInfos = new ArrayList<>();
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonItemObject = jsonArray.optJSONObject(i);
                    if (jsonItemObject != null) {
                        mThirdAccountInfos.add(new ThirdAccountInfo(jsonItemObject));
                    }
                }
            }
        }
    }


    /**
     * Reads in exactly the order writeToParcel writes: int channel, five strings, long, byte flag,
     * long, two strings, two parcelables, then the typed list. Changing one side without the other
     * shifts every later field.
     */
    protected LoginInfo(Parcel in) {

        mChannel = in.readInt();
        mUnionId = in.readString();
        mOpenId = in.readString();
        mLoginCode = in.readString();
        mRealCode = in.readString();
        mSessionCode = in.readString();
        mSessionExp = in.readLong();
        // The boolean travels as one byte, 1 for true and 0 for false.
        isRegister = in.readByte() != 0;
        mCreatedAt = in.readLong();
        mNickName = in.readString();
        mAvatar = in.readString();
        mAccountAntiAddictionInfo = in.readParcelable(AntiAddictionInfo.class.getClassLoader());
        mAntiAddictionInfo = in.readParcelable(AntiAddictionInfo.class.getClassLoader());
        // readTypedList fills an existing list, so the list is created first; this is why the
        // field is non-null after unparcelling.
        mThirdAccountInfos = new ArrayList<>();
        in.readTypedList(mThirdAccountInfos, ThirdAccountInfo.CREATOR);
    }

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel in) {
            return new LoginInfo(in);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mChannel);
        dest.writeString(mUnionId);
        dest.writeString(mOpenId);
        dest.writeString(mLoginCode);
        dest.writeString(mRealCode);
        dest.writeString(mSessionCode);
        dest.writeLong(mSessionExp);
        dest.writeByte((byte) (isRegister ? 1 : 0));
        dest.writeLong(mCreatedAt);
        dest.writeString(mNickName);
        dest.writeString(mAvatar);
        dest.writeParcelable(mAccountAntiAddictionInfo, flags);
        dest.writeParcelable(mAntiAddictionInfo, flags);
        dest.writeTypedList(mThirdAccountInfos);
    }

    public void setChannel(int channel) {
        mChannel = channel;
    }

    public int getChannel() {
        return mChannel;
    }

    /**
     * Linear scan that returns the first entry whose mChannel matches. For example, 6 finds an
     * entry parsed from "channel": 6. Returns null when the list is null or nothing matches.
     */
    public ThirdAccountInfo getThirdAccountInfo(int channel) {
        if (mThirdAccountInfos == null) {
            return null;
        }
        for (ThirdAccountInfo accountInfo : mThirdAccountInfos) {
            if (accountInfo.mChannel == channel) {
                return accountInfo;
            }
        }
        return null;
    }

    /**
     * Builds the payload with snake_case keys except sessionCode. If mSessionCode is null or
     * empty, it is replaced by SdkModel's stored value and kept in the field, so later calls and
     * parcels carry it too. If that stored value is null, put removes the sessionCode key instead
     * of writing a value.
     */
    public String toLoginSuccessJsonString() {
        JSONObject object = new JSONObject();

        try {
            object.put("login_code", mLoginCode);
            object.put("is_register", isRegister);
            object.put("open_id", mOpenId);
            object.put("union_id", mUnionId);
            if (TextUtils.isEmpty(mSessionCode)) {
                mSessionCode = SdkModel.readSessionCode(ActivityMonitor.get().getAppContext());
                JoyoLogger.d("mSessionCode 为空，读取本地的 sessionCode");
            }
            object.put("sessionCode", mSessionCode);
        } catch (JSONException e) {

        }

        return object.toString();
    }

    /**
     * Uses mAntiAddictionInfo when present, otherwise mAccountAntiAddictionInfo, and returns false
     * only when both are null. A present mAntiAddictionInfo decides the result even if the account
     * entry would answer differently.
     */
    public boolean isRealAuthed() {
        if (mAntiAddictionInfo == null && mAccountAntiAddictionInfo == null) {
            return false;
        }
        if (mAntiAddictionInfo != null) {
            return mAntiAddictionInfo.isRealAuthed();
        }
        return mAccountAntiAddictionInfo.isRealAuthed();
    }

    /**
     * Same preference order as isRealAuthed; with neither object present the result is false.
     */
    public boolean isAdult() {
        AntiAddictionInfo anti = mAntiAddictionInfo != null ? mAntiAddictionInfo : mAccountAntiAddictionInfo;
        return anti != null && anti.isAdult();
    }

    /**
     * Same fallback; returns false when there is no anti-addiction data at all.
     */
    public boolean canContinueToPlay() {
        AntiAddictionInfo anti = mAntiAddictionInfo != null ? mAntiAddictionInfo : mAccountAntiAddictionInfo;
        return anti != null && anti.canContinueToPlay();
    }

    @Override
    public String toString() {
        return "LoginInfo{" +
                "mChannel=" + mChannel +
                ", mUnionId='" + mUnionId + '\'' +
                ", mOpenId='" + mOpenId + '\'' +
                ", mLoginCode='" + mLoginCode + '\'' +
                ", mRealCode='" + mRealCode + '\'' +
                ", mSessionCode='" + mSessionCode + '\'' +
                ", mSessionExp=" + mSessionExp +
                ", isRegister=" + isRegister +
                ", mCreatedAt=" + mCreatedAt +
                ", mNickName='" + mNickName + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", mAccountAntiAddictionInfo=" + mAccountAntiAddictionInfo +
                ", mAntiAddictionInfo=" + mAntiAddictionInfo +
                ", mThirdAccountInfos=" + mThirdAccountInfos +
                '}';
    }
}
