package com.quaviro.sdk.pluginloader;

import android.app.Application;

import com.quaviro.androidlibs.PlatformUtils;
import com.quaviro.androidlibs.webview.utils.UtilsInit;

/**
 * Start of the game shell's libraries, from Application.onCreate.
 */
public class SDKInit {

    public static void init(Application application) {
        UtilsInit.init(application);
        PlatformUtils.getInstance().initWithApplication(application);
    }
}
