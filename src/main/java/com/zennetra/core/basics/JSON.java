package com.zennetra.core.basics;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Helpers over {@link JSONObject}.
 */
public class JSON {

    /**
     * Parses the text; empty or invalid text gives an empty object.
     */
    public static JSONObject newJSON(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Copies every key of src into target (a null target becomes a new object) and returns it.
     */
    public static JSONObject mergeToTarget(JSONObject target, JSONObject src) {
        if (target == null) {
            target = new JSONObject();
        }
        if (src == null) {
            return target;
        }
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                target.put(key, src.opt(key));
            } catch (JSONException ignored) {
            }
        }
        return target;
    }

    /**
     * Puts the value unless it is null or an empty string.
     */
    public static void putIfNotEmpty(JSONObject json, String key, Object value) {
        if (json == null || value == null
                || (value instanceof CharSequence && TextUtils.isEmpty((CharSequence) value))) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /**
     * The value of the first key that is present and not null, as the given type; a string is
     * asked for as the value's text. Null when no key has one.
     */
    public static <T> T getValueByKeys(JSONObject json, Class<T> type, String[] keys) {
        if (json == null || keys == null) {
            return null;
        }
        for (String key : keys) {
            if (json.isNull(key)) {
                continue;
            }
            Object value = json.opt(key);
            if (type.isInstance(value)) {
                return type.cast(value);
            }
            if (type == String.class) {
                return type.cast(String.valueOf(value));
            }
        }
        return null;
    }
}
