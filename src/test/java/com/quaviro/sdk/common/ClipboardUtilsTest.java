/*
 * Text put on the clipboard comes back trimmed, both when read directly and through the widget
 * layer, whose answer arrives through a callback.
 */
package com.quaviro.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quaviro.androidlibs.SimpleWidgets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClipboardUtilsTest {

    @Test
    public void copiedTextIsTrimmedAndReadBackForTheGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClipboardUtils.putText(activity, "  code-42 \n");
        // Runs pending main-looper work so that the clipboard write has taken effect before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("code-42", ClipboardUtils.getText(activity));
        List<String> read = new ArrayList<>();
        SimpleWidgets.getInstance().init(activity);
        SimpleWidgets.getInstance().getClipboardData(r -> read.add(r.text));
        // Idled so that a callback posted to the main looper has run before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("code-42"), read);
    }
}
