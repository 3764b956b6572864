/*
 * An MD5 digest: names the algorithm for Digest and hashes a whole byte array in one call.
 */
package com.zennetra.core.security.codec;

public class Md5 extends Digest {

    @Override
    public String algorithm() {
        return Algorithms.MD5;
    }

    @Override
    public byte[] digest(byte[] src) {
        return getDigest().digest(src);
    }
}
