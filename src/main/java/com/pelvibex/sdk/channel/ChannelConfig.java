/*
 * Holds one private static string, obtained by running a StringTable entry through decode twice.
 */
package com.pelvibex.sdk.channel;

import com.pelvibex.sdk.open.utils.StringTable;

public class ChannelConfig {

    private static String platformClass = StringTable.decode(StringTable.decode(""));

}
