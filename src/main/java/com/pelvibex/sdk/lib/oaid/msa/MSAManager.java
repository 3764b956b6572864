/*
 * Fetches the device OAID through the MdidSdkHelper identifier SDK and falls back to a copy cached
 * in SharedPreferences. getOaid runs requestOaid, which starts InitSdk with a listener; the
 * listener stores any non-empty OAID in the static oaid field and persists it with saveOaid. After
 * init, the shared field is read back, replaced from the cache if it is still empty, and returned.
 * The static debugEnabled flag starts true, gates logDebug output and is also passed to InitSdk.
 */
package com.pelvibex.sdk.lib.oaid.msa;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.pelvibex.sdk.open.utils.StringTable;

public class MSAManager {
    /**
     * Set true in the static block and changed only by setDebug; it controls both logDebug and the
     * debug argument passed to InitSdk.
     */
    private static boolean debugEnabled;
    /**
     * Shared across calls: set in the static block, overwritten by the listener on a non-empty
     * OAID, and by the cache fallback when it is empty.
     */
    private static String oaid;

    static {
        StringTable.get("");
        debugEnabled = true;
        oaid = StringTable.get("");
    }

    /**
     * Reads from private SharedPreferences; the file name and key must match those used in
     * saveOaid, or the fallback never finds the saved value.
     */
    private static String loadCachedOaid(Context context) {
        return context.getSharedPreferences(StringTable.get(""), Context.MODE_PRIVATE).getString(StringTable.get(""), StringTable.get(""));
    }

    /**
     * Gives each recognised InitSdk return code its own log prefix and sends every other code to a
     * catch-all; it only logs and never changes control flow.
     */
    private static void logInitCode(int code) {
        if (code == 1008612) {
            logDebug(StringTable.get("") + code);
        } else if (code == 1008613) {
            logDebug(StringTable.get("") + code);
        } else if (code == 1008611) {
            logDebug(StringTable.get("") + code);
        } else if (code == 1008614) {
            logDebug(StringTable.get("") + code);
        } else if (code == 1008615) {
            logDebug(StringTable.get("") + code);
        } else {
            logDebug(StringTable.get("") + code);
        }
    }

    private static String requestOaid(final Context context) {
        try {
            final long startTime = System.currentTimeMillis();
            IIdentifierListener identifierListener = new IIdentifierListener() {
                @Override
                public void OnSupport(boolean supported, IdSupplier idSupplier) {
                    // Only a supported result with a non-empty OAID overwrites the shared field
                    // and the cache, so a failed lookup keeps any earlier value.
                    if (supported && idSupplier != null && !TextUtils.isEmpty(idSupplier.getOAID())) {
                        oaid = idSupplier.getOAID();
                        saveOaid(context, oaid);
                    }
                    long endTime = System.currentTimeMillis();
                    logDebug(StringTable.get("") + (endTime - startTime) + StringTable.get("") + supported + StringTable.get("") + oaid);
                }
            };
            int code = MdidSdkHelper.InitSdk(context, debugEnabled, identifierListener);
            logInitCode(code);

            // Any code other than 0 or 1008614 counts as failure, and the listener is called by
            // hand with false and null; this only logs the timing and leaves oaid unchanged.
            if (code != 1008614 && code != 0) {
                identifierListener.OnSupport(false, null);
            }

            long endTime = System.currentTimeMillis();
            logDebug(StringTable.get("") + (endTime - startTime) + StringTable.get("") + oaid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If oaid is still empty here, for example because the listener has not fired yet, the
        // last saved value is used instead.
        if (TextUtils.isEmpty(oaid)) {
            oaid = loadCachedOaid(context);
        }
        logDebug(StringTable.get("") + oaid);
        System.out.println(StringTable.get("") + oaid);
        return oaid;
    }

    /**
     * Returns false without writing for a null or empty value; apply() writes asynchronously, so
     * true does not mean the value is already on disk.
     */
    private static boolean saveOaid(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(StringTable.get(""), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(StringTable.get(""), value);
        editor.apply();
        return true;
    }

    private static void logDebug(String msg) {
        if (isDebug()) {
            Log.i(StringTable.get(""), msg);
        }
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    /**
     * Affects later logDebug calls and the debug flag passed by later InitSdk calls.
     */
    public static void setDebug(boolean enabled) {
        MSAManager.debugEnabled = enabled;
    }

    public static void initEntry(Context context) {
    }

    /**
     * Each call runs SDK init again instead of returning the stored field first.
     */
    public static String getOaid(Context context) {
        return requestOaid(context);
    }
}
