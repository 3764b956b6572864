/*
 * Holds a user's real-name and anti-addiction state read from server JSON, along with derived
 * checks on whether the user is an adult or may keep playing. It implements Parcelable so it can
 * travel inside intents and bundles. The setters only overwrite fields, and the checks read the
 * fields again on each call.
 */
package com.zennetra.sdk.internal.mvp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AntiAddictionInfo implements Parcelable {

    private boolean mRealAuth;                  // 是否完成了实名认证
    private int mAge;                           // 实名认证年龄
    private boolean mAdult;                     // 是否是成年人
    private boolean mAntiAddictionCheck;        // 防沉迷是否通过
    private long mRemainSeconds;                // 剩余可游戏时间（秒）

    public AntiAddictionInfo(JSONObject antiAddictionInfo) {
        // A null object leaves every field false or 0. isAdult and canContinueToPlay then return
        // false, and canNotContinueToPlay returns true.
        if (antiAddictionInfo == null) return;

        mRealAuth = antiAddictionInfo.optBoolean("realAuth");
        mAge = antiAddictionInfo.optInt("age");
        mAdult = antiAddictionInfo.optBoolean("adult");
        mAntiAddictionCheck = antiAddictionInfo.optBoolean("antiAddictionCheck");
        mRemainSeconds = antiAddictionInfo.optLong("remainSeconds");
    }

    /** 是否是已实名认证的成年人 */
    public boolean isAdult() {
        // The adult flag counts only after real-name auth; adult true with realAuth false gives
        // false.
        return mRealAuth && mAdult;
    }

    /** 是否可以继续游戏 */
    public boolean canContinueToPlay() {
        return mRealAuth && mAntiAddictionCheck;
    }

    /** 防沉迷限制 */
    public static final int FCM_LIMIT = 10029;

    /** 不可继续游戏 */
    public boolean canNotContinueToPlay() {
        // True when either real-name auth or the anti-addiction check is missing.
        return !canContinueToPlay();
    }

    public static final Creator<AntiAddictionInfo> CREATOR = new Creator<AntiAddictionInfo>() {
        @Override
        public AntiAddictionInfo createFromParcel(Parcel in) {
            return new AntiAddictionInfo(in);
        }

        @Override
        public AntiAddictionInfo[] newArray(int size) {
            return new AntiAddictionInfo[size];
        }
    };

    protected AntiAddictionInfo(Parcel in) {
        // The read order must mirror writeToParcel exactly: byte, int, byte, byte, long. Each
        // boolean is one byte, and any nonzero value reads as true.
        mRealAuth = in.readByte() != 0;
        mAge = in.readInt();
        mAdult = in.readByte() != 0;
        mAntiAddictionCheck = in.readByte() != 0;
        mRemainSeconds = in.readLong();
    }

    public void setRealAuth(boolean realAuth) {
        mRealAuth = realAuth;
    }

    public boolean isRealAuthed() {
        return mRealAuth;
    }

    public void setAge(int age) {
        mAge = age;
    }

    public int getAge() {
        return mAge;
    }

    public void setAdult(boolean adult) {
        mAdult = adult;
    }

    public boolean getAdult() {
        return mAdult;
    }

    public void setAntiAddictionCheck(boolean antiAddictionCheck) {
        mAntiAddictionCheck = antiAddictionCheck;
    }

    public boolean getAntiAddictionCheck() {
        return mAntiAddictionCheck;
    }

    public void setRemainSeconds(long remainSeconds) {
        mRemainSeconds = remainSeconds;
    }

    public long getRemainSeconds() {
        return mRemainSeconds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to the order or types here needs the same change in the Parcel constructor.
        dest.writeByte((byte) (mRealAuth ? 1 : 0));
        dest.writeInt(mAge);
        dest.writeByte((byte) (mAdult ? 1 : 0));
        dest.writeByte((byte) (mAntiAddictionCheck ? 1 : 0));
        dest.writeLong(mRemainSeconds);
    }
}
