/*
 * Rewarded-ad listener that adds a report of whether the reward was granted.
 */
package com.eg.sdk.callback;

public interface EGRewardAdSdkCallback extends EGAdSdkCallback {

    /**
     * @param rewarded 奖励是否成功
     */
    void onAdRewarded(boolean rewarded);
}
