package com.zennetra.core.security;

import static org.junit.Assert.assertEquals;

import com.zennetra.core.security.codec.Codec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    @Test
    public void md5HexOfKnownText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Codec.md5Hex("abc"));
    }
}
