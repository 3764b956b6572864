package com.zennetra.core.basics.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Density conversions and the display settings of the SDK's screens.
 */
public class DisplayHelper {

    public static int dp2px(float dp) {
        return (int) (dp * SystemHelper.displayMetrics().density + 0.5F);
    }

    /**
     * Lets the window draw into the notch area on devices that have one.
     */
    public static void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * A context whose screens keep their designed size: the user's font scale and display size
     * settings are set back to the defaults.
     */
    public static Context createStableDisplayContext(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.fontScale = 1.0F;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        }
        return base.createConfigurationContext(config);
    }
}
