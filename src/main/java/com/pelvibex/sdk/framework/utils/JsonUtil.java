package com.pelvibex.sdk.framework.utils;

import com.zennetra.core.basics.JSON;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * The value's text; null when the key is absent or null.
     */
    public static String getString(JSONObject json, String key) {
        return JSON.getValueByKeys(json, String.class, new String[]{key});
    }
}
