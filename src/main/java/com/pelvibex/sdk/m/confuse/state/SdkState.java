package com.pelvibex.sdk.m.confuse.state;

import android.content.Context;

import com.pelvibex.sdk.framework.interfaces.SdkResultCallback;

/**
 * What the account system keeps for the SDK's web pages: the game's logout and switch callbacks and
 * the page the player signed in from.
 */
public class SdkState {

    public static SdkResultCallback userLogoutCallback;

    public static SdkResultCallback userSwitchCallback;

    public static Context userSwitchContext;
}
