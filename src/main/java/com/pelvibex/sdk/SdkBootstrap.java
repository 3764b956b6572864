package com.pelvibex.sdk;

import android.app.Application;

import com.pelvibex.sdk.lib.oaid.msa.JLibraryUtils;

/**
 * What has to run while the application is being attached: the device-id library's entry.
 */
public class SdkBootstrap {

    public static void attach(Application application) {
        JLibraryUtils.initEntry(application);
    }
}
