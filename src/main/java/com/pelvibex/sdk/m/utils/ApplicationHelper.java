package com.pelvibex.sdk.m.utils;

import android.app.Application;

import com.pelvibex.sdk.lib.oaid.msa.MSAManager;
import com.zennetra.core.basics.android.ContextHelper;

public class ApplicationHelper {

    /**
     * Makes the application known to the libraries under the SDK and starts the device-id one.
     */
    public static void initApplication(Application application) {
        ContextHelper.setApplication(application);
        MSAManager.initEntry(application);
    }
}
