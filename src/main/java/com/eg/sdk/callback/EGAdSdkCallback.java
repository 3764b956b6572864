/*
 * Listener for one ad's lifecycle: click, display, load success, errors as EGSdkException, and
 * close, which reports whether playback finished.
 */
package com.eg.sdk.callback;

import com.eg.sdk.EGSdkException;

public interface EGAdSdkCallback {

    /**
     * 广告位被点击
     */
    void onAdClick();

    /**
     * 广告位被展示
     */
    void onAdDisplayed();

    /**
     * 通用广告位加载成功
     */
    void onAdLoadSuccess();

    /**
     * 广告错误
     */
    void onAdError(EGSdkException exception);

    /**
     * @param playCompleted 播放是否结束
     */
    void onAdClosed(boolean playCompleted);
}
