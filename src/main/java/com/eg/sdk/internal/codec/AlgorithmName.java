package com.eg.sdk.internal.codec;

/**
 * The algorithms of {@link Codec}: the JCA name, and for ciphers the transformation.
 */
public enum AlgorithmName {
    MD5("MD5", null),
    SHA1("SHA-1", null),
    SHA256("SHA-256", null),
    RSA("RSA", "RSA/ECB/PKCS1Padding");

    private final String mAlgorithm;
    private final String mTransformation;

    AlgorithmName(String algorithm, String transformation) {
        mAlgorithm = algorithm;
        mTransformation = transformation;
    }

    public String getAlgorithm() {
        return mAlgorithm;
    }

    public String getTransformation() {
        return mTransformation;
    }
}
