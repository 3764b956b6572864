/*
 * Parses a second account-profile JSON shape into public fields: cleaned strings, a placeholder
 * nickname when none is given, optional anti-addiction objects and a list of ThirdAccountInfo
 * entries that can be searched by channel. It is not Parcelable and has no setters; callers read
 * and write the fields directly.
 */
package com.zennetra.sdk.internal.mvp.entity;

import android.text.TextUtils;

import com.zennetra.core.basics.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdAccountInfoV2 {
    public String mAid;
    public String mNickName;
    public String mAvatar;
    public String mBirthday;
    public int mGender;
    public AntiAddictionInfo mAntiAddictionInfo;
    public AntiAddictionInfo mAccountAntiAddictionInfo;
    public List<ThirdAccountInfo> mThirdAccountInfos;

    /**
     * A null object leaves all fields null and mGender 0, so not even the nickname placeholder is
     * applied.
     */
    public ThirdAccountInfoV2(JSONObject object) {
        if (object == null) {
            return;
        }
        mAid = cleanString(object.optString("aid"));
        mNickName = cleanString(object.optString("nickname"));
        // The check runs after cleaning, so a raw value like "` `" reaches it as an empty string.
        if (Strings.isEmpty(mNickName)) {
            mNickName = "您还未设置昵称";
        }
        mAvatar = cleanString(object.optString("avatar"));
        mBirthday = cleanString(object.optString("birthday"));
        mGender = object.optInt("gender");

        // Each anti-addiction object stays null when its key is absent or does not hold a JSON
        // object.
        JSONObject antiAddictionObject = object.optJSONObject("antiAddictionInfo");
        mAntiAddictionInfo = antiAddictionObject == null ? null : new AntiAddictionInfo(antiAddictionObject);

        JSONObject accountAntiAddictionObject = object.optJSONObject("accountAntiAddictionInfo");
        mAccountAntiAddictionInfo = accountAntiAddictionObject == null ? null : new AntiAddictionInfo(accountAntiAddictionObject);

        // Same array handling as LoginInfo: non-object items are skipped, and an absent array
        // leaves the list null.
        JSONArray thirdArray = object.optJSONArray("thirdAccountInfos");
        if (thirdArray != null) {
            mThirdAccountInfos = new ArrayList<>();
            final int size = thirdArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject thirdJson = thirdArray.optJSONObject(i);
                if (thirdJson != null) {
                    mThirdAccountInfos.add(new ThirdAccountInfo(thirdJson));
                }
            }
        }
    }

    // 去掉首尾空白及成对包裹的反引号
    private static String cleanString(String value) {
        // Same rule as ThirdAccountInfo.cleanString: null or empty input is returned as is;
        // otherwise outer whitespace and matched outer backticks are peeled off repeatedly.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        String cleanValue = value.trim();
        while (cleanValue.length() >= 2 && cleanValue.startsWith("`") && cleanValue.endsWith("`")) {
            cleanValue = cleanValue.substring(1, cleanValue.length() - 1).trim();
        }
        return cleanValue;
    }

    /**
     * Returns the first non-null entry with the given channel. Returns null for a null or empty
     * list, or when nothing matches. Unlike LoginInfo.getThirdAccountInfo, it skips null entries.
     */
    public ThirdAccountInfo getThirdAccountInfoByChannel(int channel) {
        if (mThirdAccountInfos == null || mThirdAccountInfos.isEmpty()) {
            return null;
        }
        for(ThirdAccountInfo accountInfo : mThirdAccountInfos) {
            if (accountInfo != null && accountInfo.mChannel == channel) {
                return accountInfo;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Log output is labelled AccountInfo rather than with the class name.
        return "AccountInfo{" +
                "mAid='" + mAid + '\'' +
                ", mNickName='" + mNickName + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", mBirthday='" + mBirthday + '\'' +
                ", mGender=" + mGender +
                ", mAntiAddictionInfo=" + mAntiAddictionInfo +
                ", mAccountAntiAddictionInfo=" + mAccountAntiAddictionInfo +
                ", mThirdAccountInfos=" + mThirdAccountInfos +
                '}';
    }
}
