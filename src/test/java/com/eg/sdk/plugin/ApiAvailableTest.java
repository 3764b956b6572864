/*
 * Calls ApiAvailable.executeApi with numeric job codes and string parameter maps, then reads the
 * effect back from Robolectric's vibrator and clipboard shadows. Code 201 vibrates and 202 copies
 * text.
 */
package com.eg.sdk.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;

import com.eg.sdk.EGTestBase;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

public class ApiAvailableTest extends EGTestBase {

    /** Vibrate by milliseconds or by pattern and repeat, and copy to the clipboard. */
    @Test
    public void vibrateAndCopyToClipboard() {
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        // A lone milliseconds value gives a single vibration of that length, here 300.
        ApiAvailable.executeApi(201, Map.of("milliseconds", "300"));
        assertEquals(300, vibrator.getMilliseconds());
        // The pattern string is split on commas into longs, so "0,100,50,200" becomes {0, 100, 50,
        // 200}, and the repeat value 1 reaches the vibrator unchanged.
        ApiAvailable.executeApi(201, Map.of("pattern", "0,100,50,200", "repeat", "1"));
        assertArrayEquals(new long[] {0, 100, 50, 200}, vibrator.getPattern());
        assertEquals(1, vibrator.getRepeat());
        ApiAvailable.executeApi(202, Map.of("text", "EG-20240101"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("EG-20240101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
