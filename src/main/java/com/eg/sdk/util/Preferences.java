package com.eg.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.eg.sdk.internal.EGSdkCore;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences封装类，用于存储小数据
 * <p>提供类型安全的键值存储操作，支持多种数据类型</p>
 */
public final class Preferences {
    /**
     * This is the shared default instance, created lazily under the class lock in
     * getDefaultPreferences.
     */
    private static Preferences instance;
    private static final String SUFFIX = ".preferences";

    private final SharedPreferences prefs;

    /**
     * 获取默认Preferences实例
     *
     * @return Preferences实例
     */
    public static synchronized Preferences getDefaultPreferences() {
        if (instance == null) {
            instance = newPreferences(EGSdkCore.get().getAppContext(), null);
        }

        return instance;
    }

    /**
     * 根据名称获取Preferences实例
     *
     * @param name 偏好设置名称，如果为null则使用默认名称
     * @return Preferences实例
     */
    public static Preferences with(String name) {
        // This builds a new wrapper on every call, but Android still returns the same
        // SharedPreferences per name within a process.
        return newPreferences(EGSdkCore.get().getAppContext(), name);
    }

    /**
     * 创建新的Preferences实例
     *
     * @param context 上下文，不能为null
     * @param name   偏好设置名称，如果为null则使用默认名称（包名 + ".preferences"）
     */
    public static Preferences newPreferences(Context context, String name) {
        return new Preferences(context, name);
    }

    /**
     * 构造函数（私有）
     *
     * @param context 上下文，不能为null
     * @param name    偏好设置名称，如果为null则使用默认名称（包名 + ".preferences"）
     */
    private Preferences(Context context, String name) {
        // Only the application context is kept, so an Activity passed in is not retained. A null
        // name gives the package name plus SUFFIX, e.g. com.example.game gives
        // com.example.game.preferences.
        context = context.getApplicationContext();
        if (name == null) {
            name = context.getPackageName() + SUFFIX;
        }

        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 写入键值对
     *
     * @param key   键
     * @param value 值，支持以下类型：String, Integer, Long, Float, Boolean, Set<String> 或 null（表示删除）
     */
    public void write(String key, Object value) {
        SharedPreferences.Editor edit = prefs.edit();
        // Null removes the key. Types other than those listed, such as Double, fall through and
        // store nothing.
        if (value == null) {
            edit.remove(key).apply();
            return;
        } else if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Set<?>) {
            Set<?> rawSet = (Set<?>) value;
            // Elements are copied as strings via String.valueOf, so {1, 2} is stored as {"1", "2"}
            // and a null element becomes "null".
            Set<String> stringSet = new HashSet<>(rawSet.size());

            for (Object item : rawSet) {
                stringSet.add(String.valueOf(item));
            }

            edit.putStringSet(key, stringSet);
        }

        // apply writes to disk asynchronously, but reads in this process see the change at once.
        edit.apply();
    }

    /**
     * 清空所有数据
     */
    public void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * 获取所有键值对
     *
     * @return 所有键值对的Map
     */
    public Map<String, ?> all() {
        return prefs.getAll();
    }

    /**
     * 注册偏好设置变化监听器
     *
     * @param listener 监听器，不能为null
     */
    public void registerOnPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences holds listeners only weakly, so the caller must keep a strong
        // reference or the listener may stop firing.
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * 取消注册偏好设置变化监听器
     *
     * @param listener 监听器，不能为null
     */
    public void unregisterOnPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * 读取整数值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 存储的值，如果不存在则返回默认值
     */
    public int readInt(String key, int defaultValue) {
        // Reading a key that was stored as another type throws ClassCastException.
        return prefs.getInt(key, defaultValue);
    }

    /**
     * 读取整数值（默认值为-1）
     *
     * @param key 键
     * @return 存储的值，如果不存在则返回-1
     */
    public int readInt(String key) {
        // -1 is returned both for a missing key and for a stored -1. Use the two-argument form to
        // tell them apart.
        return readInt(key, -1);
    }

    /**
     * 读取长整数值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 存储的值，如果不存在则返回默认值
     */
    public long readLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * 读取长整数值（默认值为-1）
     *
     * @param key 键
     * @return 存储的值，如果不存在则返回-1
     */
    public long readLong(String key) {
        return readLong(key, -1);
    }

    /**
     * 读取浮点数值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 存储的值，如果不存在则返回默认值
     */
    public float readFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * 读取浮点数值（默认值为-1.0f）
     *
     * @param key 键
     * @return 存储的值，如果不存在则返回-1.0f
     */
    public float readFloat(String key) {
        return readFloat(key, -1.0f);
    }

    /**
     * 读取布尔值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 存储的值，如果不存在则返回默认值
     */
    public boolean readBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * 读取布尔值（默认值为false）
     *
     * @param key 键
     * @return 存储的值，如果不存在则返回false
     */
    public boolean readBoolean(String key) {
        return readBoolean(key, false);
    }

    /**
     * 读取字符串值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 存储的值，如果不存在则返回默认值
     */
    public String readString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * 读取字符串值（默认值为null）
     *
     * @param key 键
     * @return 存储的值，如果不存在则返回null
     */
    public String readString(String key) {
        return readString(key, null);
    }

    /**
     * 读取字符串集合
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 存储的集合，如果不存在则返回默认值
     */
    public Set<String> readStringSet(String key, Set<String> defaultValue) {
        // The returned set should not be modified; copy it before changing it. The default from
        // the one-argument form is immutable.
        Set<String> v = prefs.getStringSet(key, defaultValue);
        return v != null ? v : defaultValue;
    }

    /**
     * 读取字符串集合（默认值为空集合）
     *
     * @param key 键
     * @return 存储的集合，如果不存在则返回空集合
     */
    public Set<String> readStringSet(String key) {
        return readStringSet(key, Collections.emptySet());
    }

    /**
     * 删除指定键
     *
     * @param key 键
     */
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
