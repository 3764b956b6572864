/*
 * Static entry point that keeps one shared instance of each digest algorithm and of RSA and
 * forwards calls to them. The instances hold no fields, because each call builds its own
 * MessageDigest or Cipher. Digest results come back as lowercase hex strings.
 */
package com.eg.sdk.internal.codec;

/**
 * 加密工具
 */
public final class Codec {
    private static final MD5Algorithm MD5_INSTANCE = new MD5Algorithm();
    private static final SHA1Algorithm SHA1_INSTANCE = new SHA1Algorithm();
    private static final SHA256Algorithm SHA256_INSTANCE = new SHA256Algorithm();
    private static final RSAAlgorithm RSA_INSTANCE = new RSAAlgorithm();
    private Codec() {}
    public static String md5(String data) {
        return MD5_INSTANCE.digest(data);
    }
    public static String md5(byte[] data) {
        return MD5_INSTANCE.digest(data);
    }
    public static String sha1(String data) {
        return SHA1_INSTANCE.digest(data);
    }
    public static String sha1(byte[] data) {
        return SHA1_INSTANCE.digest(data);
    }
    /**
     * There is no String overload for SHA-256, so callers pass bytes, for example UTF-8 encoded
     * text.
     */
    public static String sha256(byte[] data) {
        return SHA256_INSTANCE.digest(data);
    }
    /**
     * Returns the shared RSA instance for encrypting and decrypting with Base64 or raw keys.
     */
    public static AsymmetricAlgorithm getRsa() {
        return RSA_INSTANCE;
    }

    /**
     * Each nested class only binds an algorithm name; the hashing and ciphering come from the
     * abstract parents.
     */
    public static final class MD5Algorithm extends DigestAlgorithm {
        @Override
        public AlgorithmName algorithm() {
            return AlgorithmName.MD5;
        }
    }

    public static final class SHA1Algorithm extends DigestAlgorithm {
        @Override
        public AlgorithmName algorithm() {
            return AlgorithmName.SHA1;
        }
    }

    public static final class SHA256Algorithm extends DigestAlgorithm {
        @Override
        public AlgorithmName algorithm() {
            return AlgorithmName.SHA256;
        }
    }

    public static final class RSAAlgorithm extends AsymmetricAlgorithm {
        @Override
        public AlgorithmName algorithm() {
            return AlgorithmName.RSA;
        }
    }
}
