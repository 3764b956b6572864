/*
 * Declares the ad operations a plugin adds to IPlugin. Splash and banner ads take a space string
 * and extra JSON, while interstitial and reward ads also report through their own callbacks.
 */
package com.eg.sdk.plugin.base;

import com.eg.sdk.callback.EGInterstitialAdSdkCallback;
import com.eg.sdk.callback.EGRewardAdSdkCallback;

import org.json.JSONObject;

/**
 * 广告接口
 *
 * <p>负责广告展示（开屏、横幅、插屏、激励）</p>
 */
public interface IAdPlugin extends IPlugin {
    void showSplashAd(String space, JSONObject extra);
    void showBannerAd(String space, JSONObject extra);
    void showInterstitialAd(String space, JSONObject extra, EGInterstitialAdSdkCallback cb);
    void showRewardAd(String space, JSONObject extra, EGRewardAdSdkCallback cb);
}
