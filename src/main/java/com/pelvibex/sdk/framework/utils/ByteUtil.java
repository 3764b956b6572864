package com.pelvibex.sdk.framework.utils;

import java.nio.ByteBuffer;

public class ByteUtil {

    /**
     * The four bytes of the value, high byte first.
     */
    public static byte[] intToBytes(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }
}
