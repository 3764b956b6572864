/*
 * Stand-in for the OAID library com.github.gzuliyujiang.oaid, which no registry serves. It answers
 * as a device without an OAID service and without phone permission does: no OAID and no IMEI; the
 * Android ID comes from the system, the GUID is made once and kept, the client id is the best of
 * those.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceIdentifier {

    private static String sClientId = "";

    private DeviceIdentifier() {
    }

    /**
     * Reads the OAID once (here it always fails) and keeps the client id; the callback, when given,
     * gets the client id and the error of the OAID read.
     */
    public static void register(Application application, boolean tryWidevine, IRegisterCallback callback) {
        DeviceID.getOAID(application, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
            }

            @Override
            public void onOAIDGetError(Exception error) {
                sClientId = getAndroidID(application);
                if (TextUtils.isEmpty(sClientId)) {
                    sClientId = getGUID(application);
                }
                if (callback != null) {
                    callback.onComplete(sClientId, error);
                }
            }
        });
    }

    public static String getOAID(Context context) {
        return "";
    }

    public static String getIMEI(Context context) {
        return "";
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPseudoID() {
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(build.getBytes()).toString();
    }

    public static String getGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("gzuliyujiang_oaid", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    public static String getCanvasFingerprint() {
        return "";
    }

    public static String getClientId() {
        return sClientId;
    }
}
