/*
 * Byte counts below 1024 print as plain bytes, and larger ones as KB or MB with at most two
 * decimals and no trailing zeros, as 1KB and 1.5KB show.
 */
package com.quaviro.sdk.common.module.unit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileSizeTest {

    @Test
    public void sizesShowTheFirstTwoDecimalsOfTheirUnit() {
        assertEquals("500B", FileSize.formatBytes(500));
        assertEquals("1KB", FileSize.formatBytes(1024));
        assertEquals("1.5KB", FileSize.formatBytes(1536));
        // 1100 / 1024 is about 1.074, shown as 1.07.
        assertEquals("1.07KB", FileSize.formatBytes(1100));
        // 5,550,080 bytes is about 5.293 MB, shown as 5.29.
        assertEquals("5.29MB", FileSize.formatBytes(5 * 1024 * 1024 + 300 * 1024));
    }
}
