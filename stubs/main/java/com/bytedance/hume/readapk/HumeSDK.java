/*
 * Stand-in for the Hume channel reader (com.bytedance.hume.readapk), which no registry serves. It
 * reads the channel a packaging tool writes into the APK; this APK is packaged without one, so
 * there is never a channel to read.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public final class HumeSDK {

    private HumeSDK() {
    }

    /**
     * null: no channel is written into this APK.
     */
    public static String getChannel(Context context) {
        return null;
    }
}
