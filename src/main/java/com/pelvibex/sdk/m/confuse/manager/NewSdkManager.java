package com.pelvibex.sdk.m.confuse.manager;

/**
 * The account system under its other name.
 */
public class NewSdkManager {

    public static com.pelvibex.sdk.m.confuse.sdk.NewSdkManager getInstance() {
        return com.pelvibex.sdk.m.confuse.sdk.NewSdkManager.getInstance();
    }
}
