/*
 * Holds OAID strings from two sources in volatile static fields. Each update ignores blank or
 * all-zero values, and resolveBestOaid prefers the bingo value over the gravity one.
 */
package com.quaviro.androidlibs.oaid;

import android.text.TextUtils;
import android.util.Log;

public final class OaidCache {
    private static final String TAG = "Bingo.OaidCache";
    private static volatile String bingoOaid = "";
    private static volatile String gravityOaid = "";

    private OaidCache() {
    }

    /**
     * An invalid value is dropped, so an earlier valid value stays in place. The same holds for
     * updateGravity.
     */
    public static void updateBingo(String oaid) {
        Log.d(TAG, "updateBingo: " + oaid);
        if (!isZeroOrInvalidOaid(oaid)) {
            bingoOaid = oaid;
        }
    }

    public static void updateGravity(String oaid) {
        Log.d(TAG, "updateGravity: " + oaid);
        if (!isZeroOrInvalidOaid(oaid)) {
            gravityOaid = oaid;
        }
    }

    /**
     * Hyphens and underscores are stripped and the result trimmed before the all-zero test. For
     * example "0000-0000" becomes "00000000" and counts as invalid, while "00a0" is valid. Null
     * and empty inputs are invalid.
     */
    public static boolean isZeroOrInvalidOaid(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return true;
        }
        String s = oaid.replace("-", "").replace("_", "").trim();
        if (s.isEmpty()) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '0') {
                return false;
            }
        }
        return true;
    }

    public static String getBingo() {
        return bingoOaid == null ? "" : bingoOaid;
    }

    public static String getGravity() {
        return gravityOaid == null ? "" : gravityOaid;
    }

    /**
     * Returns an empty string when neither stored value passes the validity check.
     */
    public static String resolveBestOaid() {
        if (!isZeroOrInvalidOaid(bingoOaid)) {
            return bingoOaid;
        }
        if (!isZeroOrInvalidOaid(gravityOaid)) {
            return gravityOaid;
        }
        return "";
    }
}
