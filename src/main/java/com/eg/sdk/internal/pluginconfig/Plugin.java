/*
 * Holds the common fields of one plugins-array entry (type, name, credentials and free-form
 * extras), read once from JSON into final fields.
 */
package com.eg.sdk.internal.pluginconfig;

import android.text.TextUtils;

import org.json.JSONObject;

public class Plugin {


    public final String type;

    public final String name;

    public final String appId;

    public final String appKey;

    public final String appSecret;

    public final JSONObject extras;

    public Plugin(JSONObject json) {
        this.type = json.optString("type");
        this.name = json.optString("name");
        this.appId = json.optString("app_id");
        this.appKey = json.optString("app_key");
        this.appSecret = json.optString("app_secret");
        // Null when the entry has no extras object, unlike the string fields, which default to
        // empty strings.
        this.extras = json.optJSONObject("extras");
    }


    /**
     * Exact, case-sensitive match on "channel", whereas getFirstPlugin and parsePlugins compare
     * types ignoring case.
     */
    public boolean isChannelPlugin() {
        return TextUtils.equals(type, "channel");
    }

    @Override
    public String toString() {
        return "Plugin{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }
}
