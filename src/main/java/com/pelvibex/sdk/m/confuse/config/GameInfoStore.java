/*
 * Static accessors that keep each value as text in the preferences through SpUtils, one key per
 * value, each write replacing the last. The game key and the mobile ids can be written and read
 * back; role values are only written here. Every getter answers "" for an unset key, so a stored
 * "" reads the same as no value.
 */
package com.pelvibex.sdk.m.confuse.config;

import android.content.Context;

import com.pelvibex.sdk.open.utils.SpUtils;

/**
 * The game's key, its current role and the device ids this layer found, kept in its preferences.
 */
public class GameInfoStore {

    /**
     * Each key starts with "game_info_", apart from the "device_info_" keys that DeviceInfoStore
     * writes through the same SpUtils; renaming one leaves values saved under the old name unread.
     */
    private static final String KEY_GAME_KEY = "game_info_game_key";
    private static final String KEY_ROLE_ID = "game_info_role_id";
    private static final String KEY_ROLE_NAME = "game_info_role_name";
    private static final String KEY_ROLE_LEVEL = "game_info_role_level";
    private static final String KEY_ROLE_SERVER_ID = "game_info_role_server_id";
    private static final String KEY_ROLE_SERVER_NAME = "game_info_role_server_name";
    private static final String KEY_ROLE_VIP = "game_info_role_vip";
    private static final String KEY_ROLE_PARTY_NAME = "game_info_role_party_name";
    private static final String KEY_ROLE_BALANCE = "game_info_role_balance";
    private static final String KEY_ROLE_EXTRA = "game_info_role_extra";
    /**
     * These ids are held apart from DeviceInfoStore's MAC and IMEI, so the two stores can hold
     * different values for the same device.
     */
    private static final String KEY_MOBILE_MAC = "game_info_mobile_mac";
    private static final String KEY_MOBILE_DEVID = "game_info_mobile_devid";
    private static final String KEY_MOBILE_IMEI = "game_info_mobile_imei";
    private static final String KEY_MOBILE_IMEI_TYPE = "game_info_mobile_imei_type";

    public static String getGameKey(Context context) {
        return SpUtils.get(context, KEY_GAME_KEY, "");
    }

    public static void setGameKey(Context context, String value) {
        SpUtils.put(context, KEY_GAME_KEY, value);
    }

    /**
     * Each role setter writes its value alone, so setting a new role's id without its name keeps
     * the old name beside it.
     */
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
        return SpUtils.get(context, KEY_MOBILE_MAC, "");
    }

    public static void setMobileMac(Context context, String value) {
        SpUtils.put(context, KEY_MOBILE_MAC, value);
    }

    public static String getMobileDevid(Context context) {
        return SpUtils.get(context, KEY_MOBILE_DEVID, "");
    }

    public static void setMobileDevid(Context context, String value) {
        SpUtils.put(context, KEY_MOBILE_DEVID, value);
    }

    public static String getMobileIMEI(Context context) {
        return SpUtils.get(context, KEY_MOBILE_IMEI, "");
    }

    public static void setMobileIMEI(Context context, String value) {
        SpUtils.put(context, KEY_MOBILE_IMEI, value);
    }

    /**
     * The type is kept as plain text beside the IMEI; nothing here checks it against the IMEI.
     */
    public static String getMobileImeiType(Context context) {
        return SpUtils.get(context, KEY_MOBILE_IMEI_TYPE, "");
    }

    public static void setMobileImeiType(Context context, String value) {
        SpUtils.put(context, KEY_MOBILE_IMEI_TYPE, value);
    }
}
