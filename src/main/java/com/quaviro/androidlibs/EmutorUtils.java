package com.quaviro.androidlibs;

import android.content.Context;

import com.eg.sdk.util.AppUtil;

/**
 * Whether the game runs on an emulator; the rule is {@link AppUtil#isEmulator()}.
 */
public class EmutorUtils {

    public static boolean isEmulator(Context context) {
        return AppUtil.isEmulator();
    }
}
