package com.quaviro.cocos.bridge;

import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notch checks for phones from before Android's own cutout API (each vendor's system call, found
 * by reflection; absent on other phones), and the safe area of the game's window.
 */
public class DisplayCutout {

    public static boolean hasNotchAtHuawei(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) util.getMethod("hasNotchInScreen").invoke(util);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Width and height of the notch in pixels; {0, 0} where there is none.
     */
    public static int[] getNotchSizeAtHuawei(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (int[]) util.getMethod("getNotchSize").invoke(util);
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    public static boolean hasNotchAtVoio(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            return (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(feature, 0x00000020);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasNotchInScreenAtOPPO(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasNotchInXiaomi(Context context) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (Integer) properties.getMethod("getInt", String.class, int.class)
                    .invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The insets of the game's window that the cutout takes, in pixels:
     * {"top":..,"bottom":..,"left":..,"right":..}; all 0 without a cutout.
     */
    public static String getSafeArea() {
        int top = 0, bottom = 0, left = 0, right = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && BingoActivity.instance != null) {
            WindowInsets insets = BingoActivity.instance.getWindow().getDecorView().getRootWindowInsets();
            android.view.DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                top = cutout.getSafeInsetTop();
                bottom = cutout.getSafeInsetBottom();
                left = cutout.getSafeInsetLeft();
                right = cutout.getSafeInsetRight();
            }
        }
        try {
            return new JSONObject().put("top", top).put("bottom", bottom).put("left", left)
                    .put("right", right).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
