/*
 * Adds four share operations to IPlugin (text, URL, image and video), each driven by a single JSON
 * argument.
 */
package com.eg.sdk.plugin.base;

import org.json.JSONObject;

/**
 * 社交分享接口
 *
 * <p>负责分享能力</p>
 */
public interface ISocialPlugin extends IPlugin {
    void shareText(JSONObject extra);
    void shareUrl(JSONObject extra);
    void shareImage(JSONObject extra);
    void shareVideo(JSONObject extra);
}
