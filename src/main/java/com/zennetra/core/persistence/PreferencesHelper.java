/*
 * Wraps Android SharedPreferences. The static helpers read the agreement flag and lazily create
 * three random identifiers in the file named by PREFERENCES, each through a fresh Builder. A
 * Builder keeps one editor for its whole life, so values staged by put() are written by the next
 * apply, commit, putApply, putCommit, remove or clear call on that same Builder.
 */
package com.zennetra.core.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PreferencesHelper {

    public static final String KEY_AGREED = "agreed_agreement";
    public static final String PREFERENCES = "joyo_sdk_preferences";
    private static final String KEY_DEVICE_ID = "jy_device_id";
    private static final String KEY_PID = "jy_pid";
    private static final String KEY_SESSION_ID = "jy_session_id";

    private static final class Holder {
        private static final PreferencesHelper INSTANCE = new PreferencesHelper();
    }

    private PreferencesHelper() {

    }

    /**
     * Returns false until something stores true under KEY_AGREED, because getBoolean falls back to
     * false for a missing key.
     */
    public static boolean isAgreedAgreement(Context context) {
        return build(context, PREFERENCES).getBoolean(KEY_AGREED);
    }

    /**
     * Get-or-create: on a fresh install the first call stores a random UUID in its 36-character
     * 8-4-4-4-12 text form, and later calls return that same string until the key is removed or
     * the file is cleared.
     */
    public static String deviceId(Context context) {
        String deviceId;
        Builder build = build(context, PREFERENCES);
        deviceId = build.getString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            build.putApply(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * Same get-or-create pattern as deviceId but under KEY_PID, so the two identifiers are
     * generated independently.
     */
    public static String pid(Context context) {
        String pid;
        Builder build = build(context, PREFERENCES);
        pid = build.getString(KEY_PID);
        if (TextUtils.isEmpty(pid)) {
            pid = UUID.randomUUID().toString();
            build.putApply(KEY_PID, pid);
        }
        return pid;
    }

    /**
     * Same get-or-create pattern under KEY_SESSION_ID; the value persists across calls and changes
     * only after the key is removed.
     */
    public static String sessionId(Context context) {
        String sessionId;
        Builder build = build(context, PREFERENCES);
        sessionId = build.getString(KEY_SESSION_ID);
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
            build.putApply(KEY_SESSION_ID, sessionId);
        }
        return sessionId;
    }

    /**
     * Each call opens a new Builder, so editors from separate calls do not share staged values.
     */
    public static Builder build(Context context, String name) {
        return new Builder(context, name);
    }

    public static class Builder {
        private final SharedPreferences mPreferences;
        private SharedPreferences.Editor mEditor;

        /**
         * 构造方法
         *
         * @param context 上下文
         * @param name PREF的名字
         */
        public Builder(Context context, String name) {
            // MODE_PRIVATE limits the file to this app; the editor created next serves every write
            // method of this Builder.
            mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            if (mEditor == null) {
                mEditor = mPreferences.edit();
            }
        }

        public boolean contains(String key) {
            return mPreferences.contains(key);
        }

        /**
         * 暂存一个值，需调用apply或commit提交
         *
         * @param key key
         * @param value value(String)
         * @return 当前Builder
         */
        public Builder put(String key, String value) {
            // Staged only; nothing reaches the file until apply, commit or another write method on
            // this Builder runs.
            mEditor.putString(key, value);
            return this;
        }

        public Builder put(String key, int value) {
            mEditor.putInt(key, value);
            return this;
        }

        public Builder put(String key, boolean value) {
            mEditor.putBoolean(key, value);
            return this;
        }

        public Builder put(String key, float value) {
            mEditor.putFloat(key, value);
            return this;
        }

        public Builder put(String key, long value) {
            mEditor.putLong(key, value);
            return this;
        }

        public Builder put(String key, Set<String> value) {
            mEditor.putStringSet(key, value);
            return this;
        }

        /**
         * Writes the staged values without blocking and returns before the disk write finishes.
         */
        public void apply() {
            mEditor.apply();
        }

        /**
         * Writes synchronously on the calling thread; the editor's success flag is not passed
         * back.
         */
        public void commit() {
            mEditor.commit();
        }

        public void putApply(String key, String value) {
            // Because the editor is shared, this also writes any values staged earlier with put().
            mEditor.putString(key, value).apply();
        }

        public void putApply(String key, int value) {
            mEditor.putInt(key, value).apply();
        }

        public void putApply(String key, boolean value) {
            mEditor.putBoolean(key, value).apply();
        }

        public void putApply(String key, float value) {
            mEditor.putFloat(key, value).apply();
        }

        public void putApply(String key, long value) {
            mEditor.putLong(key, value).apply();
        }

        public void putApply(String key, Set<String> value) {
            mEditor.putStringSet(key, value).apply();
        }

        /**
         * Blocking counterpart of putApply; it too writes any earlier put() values along with this
         * one.
         */
        public void putCommit(String key, String value) {
            mEditor.putString(key, value).commit();
        }

        public void putCommit(String key, int value) {
            mEditor.putInt(key, value).commit();
        }

        public void putCommit(String key, boolean value) {
            mEditor.putBoolean(key, value).commit();
        }

        public void putCommit(String key, float value) {
            mEditor.putFloat(key, value).commit();
        }

        public void putCommit(String key, long value) {
            mEditor.putLong(key, value).commit();
        }

        public void putCommit(String key, Set<String> value) {
            mEditor.putStringSet(key, value).commit();
        }

        public String getString(String key) {
            return mPreferences.getString(key, null);
        }

        public int getInt(String key) {
            // A stored -1 reads the same as a missing key, so use contains() when the two must be
            // told apart.
            return mPreferences.getInt(key, -1);
        }

        public boolean getBoolean(String key) {
            return mPreferences.getBoolean(key, false);
        }

        public float getFloat(String key) {
            return mPreferences.getFloat(key, -1);
        }

        public long getLong(String key) {
            return mPreferences.getLong(key, -1);
        }

        public Set<String> getStringSet(String key) {
            return mPreferences.getStringSet(key, null);
        }

        public Map<String, ?> getAll() {
            return mPreferences.getAll();
        }

        public void remove(String key) {
            // Applied at once, together with anything staged by put().
            mEditor.remove(key).apply();
        }

        public void clear() {
            // Removes every key in the file, identifiers included, so the next deviceId, pid or
            // sessionId call generates a fresh UUID.
            mEditor.clear().apply();
        }
    }
}
