/*
 * Listener type for interstitial ads that adds no methods beyond EGAdSdkCallback.
 */
package com.eg.sdk.callback;

public interface EGInterstitialAdSdkCallback extends EGAdSdkCallback {
}
