package com.pelvibex.sdk.m.model;

import android.content.Context;

import com.pelvibex.sdk.framework.utils.CommonUtil;
import com.pelvibex.sdk.open.utils.StringTable;

import java.util.Properties;

/**
 * The SDK's settings, read once from its properties file in the assets.
 */
public class MConfigManager {

    private static MConfigManager instance;

    private final Properties props;

    private MConfigManager(Context context) {
        props = CommonUtil.readPropertites(context, StringTable.get(""));
    }

    public static synchronized MConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new MConfigManager(context);
        }
        return instance;
    }

    /**
     * The setting as written in the file; "" when it is not there.
     */
    public String getPropOrigialValue(String key) {
        return props == null ? StringTable.get("") : props.getProperty(key, StringTable.get(""));
    }

    /**
     * Whether the game signs in straight through the SDK's own account system.
     */
    public static boolean getIsNewLogin(Context context) {
        return context != null && Boolean.parseBoolean(getInstance(context).getPropOrigialValue(StringTable.get("")));
    }
}
