/*
 * Turns bytes into hexadecimal text through Hex.encodeHex.
 */
package com.pelvibex.sdk.m.confuse.codec;

import com.zennetra.core.security.codec.Hex;

public class UniqueIdEncoder {

    public static String encode(byte[] bytes) {
        return Hex.encodeHex(bytes);
    }
}
