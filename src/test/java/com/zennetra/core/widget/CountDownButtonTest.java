/*
 * Drives the two count-down buttons by advancing the main looper with idle and checks their label,
 * enabled state and text colour at each step. While counting, a button is disabled and shows the
 * seconds left. When the count ends, its label, colour and enabled state come back.
 */
package com.zennetra.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;

import com.zennetra.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The count-down buttons on the main looper's fake clock. */
@RunWith(RobolectricTestRunner.class)
public class CountDownButtonTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void joyoButtonCountsFifteenSecondsThenRestoresItsLabel() {
        JoyoCountDownButton button = new JoyoCountDownButton(context);
        button.setText("Send");

        button.start();
        // Idling for zero time runs the work start posted without moving the clock, so the first
        // label shows the full 15 seconds.
        idle(Duration.ZERO);
        assertEquals("Send(15s)", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(Color.GRAY, button.getCurrentTextColor());

        idle(Duration.ofSeconds(1));
        assertEquals("Send(14s)", button.getText().toString());

        // After 1 + 14 = 15 seconds from start the count is over.
        idle(Duration.ofSeconds(14));
        assertEquals("Send", button.getText().toString());
        assertTrue(button.isEnabled());
        assertEquals(JoyoCountDownButton.DEFAULT_ENABLED_COLOR, button.getCurrentTextColor());
    }

    @Test
    public void attributedButtonCountsItsLengthThenRestoresItsLook() {
        // The count-down text is a format string filled with the seconds left, and the length
        // attribute gives a count of 3 seconds.
        CountDownButton button = new CountDownButton(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.joyo_display_text, "Get code")
                .addAttribute(R.attr.joyo_count_down_text, "%ds")
                .addAttribute(R.attr.joyo_count_down_text_color, "#FF999999")
                .addAttribute(R.attr.joyo_count_down_length, "3")
                .build());
        List<Long> reported = new ArrayList<>();

        button.start(reported::add);
        // One second in, the label reads 3 - 1 = 2 seconds.
        idle(Duration.ofSeconds(1));
        assertEquals("2s", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(Color.parseColor("#FF999999"), button.getCurrentTextColor());

        idle(Duration.ofSeconds(2));
        // The listener receives each remaining count in turn, 3, 2, then 1, and is never called
        // with 0.
        assertEquals(List.of(3L, 2L, 1L), reported);
        assertEquals("Get code", button.getText().toString());
        assertTrue(button.isEnabled());
        // The restored colour is not among the attributes, so it is the widget's own default
        // enabled colour.
        assertEquals(Color.parseColor("#FFFF9C00"), button.getCurrentTextColor());
    }

    /**
     * Moves the main looper's clock on by duration and runs every task that falls due by then.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
