/*
 * Looks up Settings.Secure.ANDROID_ID at most once per process and keeps it in a volatile static
 * field for later calls.
 */
package com.quaviro.androidlibs.oaid;

import android.content.Context;
import android.provider.Settings;

/**
 * 进程级缓存 {@link Settings.Secure#ANDROID_ID}，避免重复解析。
 */
public final class AndroidIdCache {
    private static volatile String cachedId;
    private static final Object LOCK = new Object();

    private AndroidIdCache() {
    }

    /**
     * A null context returns empty and caches nothing. The lookup runs under LOCK with a second
     * check inside, so racing threads read the setting only once. A null setting is stored as
     * empty and is not read again.
     */
    public static String get(Context context) {
        if (context == null) {
            return "";
        }
        String existing = cachedId;
        if (existing != null) {
            return existing;
        }
        synchronized (LOCK) {
            if (cachedId != null) {
                return cachedId;
            }
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null) {
                id = "";
            }
            cachedId = id;
            return cachedId;
        }
    }
}
