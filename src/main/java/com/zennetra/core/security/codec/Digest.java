package com.zennetra.core.security.codec;

import com.zennetra.core.basics.Strings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest algorithm.
 * <p>
 * The algorithms:
 * <ul>
 *     <li>MD5</li>
 *     <li>SHA-256</li>
 *     <li>SHA-512</li>
 * </ul>
 */
public abstract class Digest {

    /**
     * @return the cipher algorithm
     */
    public abstract String algorithm();

    /**
     * Digest the bytes.
     *
     * @param src the source bytes to cipher
     * @return the cipher bytes array
     */
    public abstract byte[] digest(byte[] src);

    /**
     * @param src the source string to cipher
     * @return the bytes array of the cipher
     */
    public byte[] digest(String src) {
        return digest(Strings.utf8Bytes(src));
    }

    /**
     * @param src the source bytes to cipher
     * @return the hex string of the cipher
     */
    public String toHex(byte[] src) {
        return toHex(src, true);
    }

    /**
     * @param src the source string to cipher
     * @return the hex string of the cipher
     */
    public String toHex(String src) {
        return toHex(src, true);
    }

    /**
     * @param src       the source string to cipher
     * @param lowerCase whether the hex letters is lower case, false for upper case
     * @return the hex string of the cipher
     * @see Hex
     */
    public String toHex(String src, boolean lowerCase) {
        return toHex(Strings.utf8Bytes(src), lowerCase);
    }

    /**
     * @param src       the source bytes to cipher
     * @param lowerCase whether the hex letters is lower case, false for upper case
     * @return the hex string of the cipher
     * @see Hex
     */
    public String toHex(byte[] src, boolean lowerCase) {
        char[] hex = Hex.encodeHex(digest(src), lowerCase);
        return new String(hex);
    }

    /**
     * @return the {@link MessageDigest} of the algorithm
     */
    protected MessageDigest getDigest() {
        try {
            return MessageDigest.getInstance(algorithm());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    protected interface Algorithms {
        /**
         * The MD5 message-digest algorithm
         */
        String MD5 = "MD5";
        /**
         * The SHA-256 hash algorithm
         */
        String SHA_256 = "SHA-256";

        String SHA_512 = "SHA-512";
    }
}
