/*
 * Checks the Codec helpers against fixed expected values: lower-case hex digests of "abc", and
 * Base64 text encoding with a UTF-8 round trip.
 */
package com.zennetra.core.security;

import static org.junit.Assert.assertEquals;

import com.zennetra.core.security.codec.Codec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    @Test
    public void digestsMatchKnownVectors() {
        // Each digest is lower-case hex, 32 characters for MD5, 64 for SHA-256 and 128 for
        // SHA-512, split here over two literals.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Codec.md5Hex("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                Codec.sha256Hex("abc"));
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", Codec.sha512Hex("abc"));
    }

    @Test
    public void base64EncodesUtf8AndRoundTrips() {
        // The expected output ends in a newline, so that newline is part of what encodeBase64
        // returns.
        assertEquals("YWJj\n", Codec.encodeBase64("abc"));
        // The Chinese characters make the round trip cover multi-byte UTF-8, not only ASCII.
        assertEquals("登录 ok", Codec.decodeBase64(Codec.encodeBase64("登录 ok")));
    }
}
