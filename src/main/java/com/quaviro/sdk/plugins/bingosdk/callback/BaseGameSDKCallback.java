package com.quaviro.sdk.plugins.bingosdk.callback;

import android.os.Bundle;

/**
 * Result of an SDK call made for the game.
 */
public interface BaseGameSDKCallback {

    void onSuccess(int code, Bundle bundle);

    void onFailure(int code, String msg);
}
