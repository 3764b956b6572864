/*
 * Converts bytes to hexadecimal text and back. Encoding splits each byte into its high and low
 * four bits and looks each up in a digit table. Decoding reads digit pairs back into bytes and
 * rejects odd-length text.
 */
package com.zennetra.core.security.codec;

/**
 * Hexadecimal text of bytes, two digits a byte.
 */
public class Hex {

    private static final char[] DIGITS_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] DIGITS_UPPER = "0123456789ABCDEF".toCharArray();

    public static String encodeHex(byte[] data) {
        return new String(encodeHex(data, true));
    }

    public static char[] encodeHex(byte[] data, boolean lowerCase) {
        char[] digits = lowerCase ? DIGITS_LOWER : DIGITS_UPPER;
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking after the shift removes sign extension: byte -1 (0xFF) shifts to -1, & 0x0F
            // gives 15, so the byte encodes as "ff".
            out[2 * i] = digits[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = digits[data[i] & 0x0F];
        }
        return out;
    }

    /**
     * @throws IllegalArgumentException on an odd length or a character that is not a hex digit
     */
    public static byte[] decodeHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit accepts upper- and lower-case digits, so "Ab" gives 10 << 4 | 11 =
            // 171, stored as the byte -85.
            out[i] = (byte) (digit(hex.charAt(2 * i)) << 4 | digit(hex.charAt(2 * i + 1)));
        }
        return out;
    }

    private static int digit(char ch) {
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Illegal hex digit " + ch);
        }
        return digit;
    }
}
