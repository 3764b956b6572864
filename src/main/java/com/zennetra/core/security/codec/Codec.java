package com.zennetra.core.security.codec;

import android.util.Base64;

import com.zennetra.core.basics.Strings;

/**
 * Provides static methods for creating binary encoders and decoders
 * with various encoding schemes.
 * <p>
 * The {@link Digest} class implements the hashing algorithm such as
 * {@code Md5, Sha256} and {@code Sha512}.
 */
public class Codec {

    private static final Digest MD5 = new Md5();

    private static final Digest SHA256 = new Sha256();

    private static final Digest SHA512 = new Sha512();

    /**
     * Encodes the {@code UTF-8} bytes of the string as Base64 with the default flags.
     *
     * @param src       the source string to encode.
     * @return the Base64 string corresponding to {@code src}
     */
    public static String encodeBase64(String src) {
        return Base64.encodeToString(Strings.utf8Bytes(src), Base64.DEFAULT);
    }

    /**
     * Decode the given byte subset corresponding to the given Base64. {@code UTF-8} encoded
     * chunks of binary data.
     *
     * @param src the string potentially containing Base64 data.
     * @return a {@code UTF-8} encoded String containing the sequence.
     */
    public static String decodeBase64(String src) {
        return Strings.utf8String(Base64.decode(Strings.utf8Bytes(src), Base64.DEFAULT));
    }

    /**
     * Using the MD5 digest.
     *
     * @param src the source string to cipher
     * @return the cipher bytes array
     */
    public static byte[] md5(String src) {
        return MD5.digest(src);
    }

    /**
     * @param src the source bytes to cipher
     * @return the cipher bytes array
     */
    public static byte[] md5(byte[] src) {
        return MD5.digest(src);
    }

    /**
     * @param src the source string to cipher
     * @return the hex string of the cipher
     */
    public static String md5Hex(String src) {
        return MD5.toHex(src);
    }

    /**
     * @param src the source bytes to cipher
     * @return the hex string of the cipher
     */
    public static String md5Hex(byte[] src) {
        return MD5.toHex(src, true);
    }

    /**
     * @param src the source string to cipher
     * @return the bytes array of the cipher
     */
    public static byte[] sha256(String src) {
        return SHA256.digest(src);
    }

    /**
     * @param src the source bytes to cipher
     * @return the cipher bytes array
     */
    public static byte[] sha256(byte[] src) {
        return SHA256.digest(src);
    }

    /**
     * @param src the source string to cipher
     * @return the hex string of the cipher
     */
    public static String sha256Hex(String src) {
        return SHA256.toHex(src);
    }

    /**
     * @param src the source bytes to cipher
     * @return the hex string of the cipher
     */
    public static String sha256Hex(byte[] src) {
        return SHA256.toHex(src, true);
    }

    /**
     * @param src the source string to cipher
     * @return the bytes array of the cipher
     */
    public static byte[] sha512(String src) {
        return SHA512.digest(src);
    }

    /**
     * @param src the source bytes to cipher
     * @return the cipher bytes array
     */
    public static byte[] sha512(byte[] src) {
        return SHA512.digest(src);
    }

    /**
     * @param src the source string to cipher
     * @return the hex string of the cipher
     */
    public static String sha512Hex(String src) {
        return SHA512.toHex(src);
    }

    /**
     * @param src the source bytes to cipher
     * @return the hex string of the cipher
     */
    public static String sha512Hex(byte[] src) {
        return SHA512.toHex(src, true);
    }

}
