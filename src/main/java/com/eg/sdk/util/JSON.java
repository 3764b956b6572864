package com.eg.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers of the EG SDK; the common ones are those of {@link com.zennetra.core.basics.JSON}.
 */
public class JSON {

    public static JSONObject newJSON(String json) {
        return com.zennetra.core.basics.JSON.newJSON(json);
    }

    public static JSONObject mergeToTarget(JSONObject target, JSONObject src) {
        return com.zennetra.core.basics.JSON.mergeToTarget(target, src);
    }

    public static void putIfNotEmpty(JSONObject json, String key, Object value) {
        com.zennetra.core.basics.JSON.putIfNotEmpty(json, key, value);
    }

    /**
     * Moves the value of oldKey to newKey; nothing happens when oldKey is absent.
     */
    public static void renameKey(JSONObject json, String oldKey, String newKey) {
        if (json == null || !json.has(oldKey)) {
            return;
        }
        try {
            json.put(newKey, json.remove(oldKey));
        } catch (JSONException ignored) {
        }
    }

    public static JSONObject putStatusCodeMessageToNewJSON(int code, String message) {
        JSONObject json = putMessageToNewJSON(message);
        try {
            json.put("code", code);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public static JSONObject putMessageToNewJSON(String message) {
        JSONObject json = new JSONObject();
        putIfNotEmpty(json, "message", message);
        return json;
    }

    /**
     * Every key with its value as text; a null object gives an empty map.
     */
    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
