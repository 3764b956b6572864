package com.pelvibex.sdk.m.confuse.config;

import android.content.Context;

import com.pelvibex.sdk.open.utils.SpUtils;
import com.pelvibex.sdk.open.utils.StringTable;

/**
 * The game's key, its current role and the device ids this layer found, kept in its preferences.
 */
public class GameInfoStore {

    private static final String KEY_GAME_KEY = StringTable.get("");
    private static final String KEY_ROLE_ID = StringTable.get("");
    private static final String KEY_ROLE_NAME = StringTable.get("");
    private static final String KEY_ROLE_LEVEL = StringTable.get("");
    private static final String KEY_ROLE_SERVER_ID = StringTable.get("");
    private static final String KEY_ROLE_SERVER_NAME = StringTable.get("");
    private static final String KEY_ROLE_VIP = StringTable.get("");
    private static final String KEY_ROLE_PARTY_NAME = StringTable.get("");
    private static final String KEY_ROLE_BALANCE = StringTable.get("");
    private static final String KEY_ROLE_EXTRA = StringTable.get("");
    private static final String KEY_MOBILE_MAC = StringTable.get("");
    private static final String KEY_MOBILE_DEVID = StringTable.get("");
    private static final String KEY_MOBILE_IMEI = StringTable.get("");
    private static final String KEY_MOBILE_IMEI_TYPE = StringTable.get("");

    public static String getGameKey(Context context) {
        return SpUtils.get(context, KEY_GAME_KEY, StringTable.get(""));
    }

    public static void setGameKey(Context context, String value) {
        SpUtils.put(context, KEY_GAME_KEY, value);
    }

    public static void setRoleId(Context context, String value) {
        SpUtils.put(context, KEY_ROLE_ID, value);
    }

    public static void setRoleName(Context context, String value) {
        SpUtils.put(context, KEY_ROLE_NAME, value);
    }

    public static void setRoleLevel(Context context, String value) {
        SpUtils.put(context, KEY_ROLE_LEVEL, value);
    }

    public static void setRoleServerId(Context context, String value) {
        SpUtils.put(context, KEY_ROLE_SERVER_ID, value);
    }

    public static void setRoleServerName(Context context, String value) {
        SpUtils.put(context, KEY_ROLE_SERVER_NAME, value);
    }

    public static void setRoleVip(Context context, String value) {
        SpUtils.put(context, KEY_ROLE_VIP, value);
    }

    public static void setRolePartyName(Context context, String value) {
        SpUtils.put(context, KEY_ROLE_PARTY_NAME, value);
    }

    public static void setRoleBalance(Context context, String value) {
        SpUtils.put(context, KEY_ROLE_BALANCE, value);
    }

    public static void setRoleExtra(Context context, String value) {
        SpUtils.put(context, KEY_ROLE_EXTRA, value);
    }

    public static String getMobileMac(Context context) {
        return SpUtils.get(context, KEY_MOBILE_MAC, StringTable.get(""));
    }

    public static void setMobileMac(Context context, String value) {
        SpUtils.put(context, KEY_MOBILE_MAC, value);
    }

    public static String getMobileDevid(Context context) {
        return SpUtils.get(context, KEY_MOBILE_DEVID, StringTable.get(""));
    }

    public static void setMobileDevid(Context context, String value) {
        SpUtils.put(context, KEY_MOBILE_DEVID, value);
    }

    public static String getMobileIMEI(Context context) {
        return SpUtils.get(context, KEY_MOBILE_IMEI, StringTable.get(""));
    }

    public static void setMobileIMEI(Context context, String value) {
        SpUtils.put(context, KEY_MOBILE_IMEI, value);
    }

    public static String getMobileImeiType(Context context) {
        return SpUtils.get(context, KEY_MOBILE_IMEI_TYPE, StringTable.get(""));
    }

    public static void setMobileImeiType(Context context, String value) {
        SpUtils.put(context, KEY_MOBILE_IMEI_TYPE, value);
    }
}
