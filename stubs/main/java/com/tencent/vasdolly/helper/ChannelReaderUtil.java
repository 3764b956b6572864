/*
 * Stand-in for the VasDolly channel reader (com.tencent.vasdolly.helper), which no registry
 * serves. It reads the channel a packaging tool writes into the APK; this APK is packaged without
 * one, so there is never a channel to read.
 */
package com.tencent.vasdolly.helper;

import android.content.Context;

public final class ChannelReaderUtil {

    private ChannelReaderUtil() {
    }

    /**
     * null: no channel is written into this APK.
     */
    public static String getChannel(Context context) {
        return null;
    }
}
