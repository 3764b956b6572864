package com.pelvibex.sdk.open.utils;

/**
 * The table of this layer's hidden strings. The texts were taken out of the sources, so every
 * entry hands back what it is given: a hidden string stays empty, and none is decoded here.
 */
public final class StringTable {

    private StringTable() {
    }

    public static String get(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
