/*
 * True only when the config property, under a key from StringTable, reads "true" in any case; null
 * or any other text gives false.
 */
package com.pelvibex.sdk.m.confuse.channel;

import android.content.Context;

import com.pelvibex.sdk.m.model.MConfigManager;
import com.pelvibex.sdk.open.utils.StringTable;

public class ChannelUtil {

    public static boolean isSpecialChannel(Context context) {
        return Boolean.parseBoolean(MConfigManager.getInstance(context).getPropOrigialValue(StringTable.get("")));
    }
}
