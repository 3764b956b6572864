package com.pelvibex.sdk.framework.utils;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * The SDK's pages cover the game: full screen, also over a display cutout.
 */
public class WindowUtil {

    public static void setup(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }
}
