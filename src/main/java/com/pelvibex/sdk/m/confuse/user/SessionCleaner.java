package com.pelvibex.sdk.m.confuse.user;

import com.pelvibex.sdk.m.confuse.sdk.NewSdkManager;

/**
 * Ends the account system's session after a logout.
 */
public class SessionCleaner {

    public static void clear() {
        NewSdkManager.getInstance().userLogout();
    }
}
