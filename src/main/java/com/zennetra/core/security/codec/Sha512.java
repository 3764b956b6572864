/*
 * Hashes a byte array with SHA-512, which algorithm() names, using the digest object that the base
 * class's getDigest() returns.
 */
package com.zennetra.core.security.codec;

public class Sha512 extends Digest {

    @Override
    public String algorithm() {
        return Algorithms.SHA_512;
    }

    @Override
    public byte[] digest(byte[] src) {
        return getDigest().digest(src);
    }
}
