/*
 * Declares two operations: reading SDK properties as a string map, and setting the channel from
 * JSON data, both for a given Activity.
 */
package com.zennetra.sdk.internal.interfaces;

import android.app.Activity;

import java.util.Map;

import org.json.JSONObject;

public interface SdkPropertiesInterface {
    Map<String, String> getSdkProperties(Activity activity);

    void setChannel(Activity activity, JSONObject data);
}
